/*
 * Shared click handling for the Toutiao native ad generators in this package. Subclasses hand the
 * presenter helper a listener from createClickListener and register their views with the SDK
 * through registerInteractionViews. Both paths end in notifyClickCallback, which passes the ad
 * position id and DSP name to the app's click callback. The listener path reports to
 * ToutiaoAnalytics only on the first click, tracked by hasClicked, and only while toutiao has
 * status 0. The SDK callbacks report each click with neither check. onDestroy clears toutiao, so
 * no report follows it.
 */
package com.renvozo.business.ads.toutiao.generator;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.renvozo.business.ads.core.cpm.generator.AbsGenerator;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.toutiao.Toutiao;
import com.renvozo.business.ads.toutiao.ToutiaoAnalytics;
import com.renvozo.business.ads.toutiao.ToutiaoAdsBean;
import com.renvozo.business.ads.toutiao.ToutiaoRequest;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.List;

public abstract class BaseToutiaoGenerator<V extends AdDisplayView>
        extends AbsGenerator<ToutiaoRequest, ToutiaoAdsBean, V> {

    /**
     * Copied once when the class loads, so the logging switch seen here stays as it was at that
     * moment; every log call below is guarded by it.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Ad network handle whose getAdStatus() gates the listener-path report; it is set in the
     * constructor and set to null in onDestroy.
     */
    protected Toutiao toutiao;

    /**
     * First-click flag, read and set only by confirmClick; in these classes it only ever goes from
     * false to true, so one generator sends at most one listener-path report.
     */
    protected boolean hasClicked = false;

    /**
     * Passes config, request, render session and ad data up to AbsGenerator, then keeps the
     * Toutiao handle for the status check in uploadToutiaoClick.
     */
    public BaseToutiaoGenerator(ConfigInfo.Config config, ToutiaoRequest request, MtbDspRender dspSession, ToutiaoAdsBean adsBean, Toutiao toutiao) {
        super(config, request, dspSession, adsBean);
        this.toutiao = toutiao;

        if (DEBUG) {
            LogUtils.d(BaseToutiaoGenerator.class.getSimpleName(), "[BaseToutiaoGenerator] BaseToutiaoGenerator(): mToutiao = " + toutiao);
        }
    }

    /**
     * Reports only while the generator is not destroyed and toutiao is non-null with ad status 0.
     * After destroy() nulls toutiao, nothing is reported. A null render sends null load params.
     */
    private void uploadToutiaoClick() {
        if (isDestroyed()) {
            return;
        }
        if (DEBUG) {
            LogUtils.d(BaseToutiaoGenerator.class.getSimpleName(), "[BaseToutiaoGenerator] uploadToutiaoClick(): uploadClick");
        }
        // A status other than 0 skips the report, but the caller still notifies the app callback
        // afterwards.
        if (toutiao != null && toutiao.getAdStatus() == 0) {
            ToutiaoAnalytics.report(mRequest, mDspRender != null ? mDspRender.getAdLoadParams() : null);
        }
    }

    /**
     * Each click that passes the destroyed check notifies the app callback, but only the first
     * one, as decided by confirmClick, goes on to uploadToutiaoClick.
     */
    @NonNull
    protected View.OnClickListener createClickListener(ToutiaoAdsBean adsBean) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(BaseToutiaoGenerator.class.getSimpleName(), "[BaseToutiaoGenerator] onClick()");
                }

                // Example: on the first click confirmClick returns true and the report is sent; on
                // a second click it returns false, so the report is skipped but
                // notifyClickCallback still runs.
                if (confirmClick()) {
                    uploadToutiaoClick();
                }

                notifyClickCallback();
            }
        };
    }

    /**
     * The app's click callback hears of every click, whether the listener or the SDK caught it.
     */
    private void notifyClickCallback() {
        if (mConfig != null && mConfig.getMtbClickCallback() != null) {
            // With no request, the callback receives the position id "-1"; the DSP name comes
            // straight from the config.
            String adPositionId = mRequest != null ? mRequest.getAdNetworkIdDefault() : "-1";
            String dspName = mConfig.getDspName();
            mConfig.getMtbClickCallback().onAdClick(adPositionId, dspName, "");
            if (DEBUG) {
                LogUtils.d(BaseToutiaoGenerator.class.getSimpleName(), "onClick() called with adPositionId = [" + adPositionId + "] dspName = [" + dspName + "]");
            }
        } else {
            if (DEBUG) {
                LogUtils.d(BaseToutiaoGenerator.class.getSimpleName(), "onClick() called with mConfig = [" + mConfig + "]");
            }
        }
    }

    /**
     * 注册 Toutiao 可交互(点击)的 view
     *
     * @param toutiaoAdsBean Toutiao 广告数据
     * @param viewGroup      视图容器
     * @param clickViews     可点击的view集合
     * @param creativeViews  创意 view 集合
     */
    @NonNull
    protected void registerInteractionViews(ToutiaoAdsBean toutiaoAdsBean, ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews) {
        if (DEBUG) {
            LogUtils.d(BaseToutiaoGenerator.class.getSimpleName(), "baseRegisterViewForInteraction() called with: " +
                    "toutiaoAdsBean = [" + toutiaoAdsBean + "], viewGroup = [" + viewGroup + "], clickViews = [" + clickViews + "], creativeViews = [" + creativeViews + "]");
        }

        // The SDK drives this listener for views it has been given. Both click kinds report and
        // notify on every click without the hasClicked or status checks that createClickListener
        // uses.
        toutiaoAdsBean.getNativeADDataRef().registerViewForInteraction(viewGroup, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (DEBUG) {
                    LogUtils.d(BaseToutiaoGenerator.class.getSimpleName(), "onAdClicked() called with: view = [" + view + "], ttNativeAd = [" + ad + "]");
                }
                // A creative click below takes exactly the same report-and-notify path, so both
                // kinds are counted alike.
                ToutiaoAnalytics.report(mRequest, mDspRender != null ? mDspRender.getAdLoadParams() : null);
                notifyClickCallback();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (DEBUG) {
                    LogUtils.d(BaseToutiaoGenerator.class.getSimpleName(), "onAdCreativeClick() called with: view = [" + view + "], ttNativeAd = [" + ad + "]");
                }
                ToutiaoAnalytics.report(mRequest, mDspRender != null ? mDspRender.getAdLoadParams() : null);
                notifyClickCallback();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // Show events are only logged here; the banner, gallery and interstitial
                // generators start impression tracking themselves through the view's impression
                // helper.
                if (DEBUG) {
                    LogUtils.d(BaseToutiaoGenerator.class.getSimpleName(), "onAdShow() called with: ttNativeAd = [" + ad + "]");
                }
            }
        });
    }

    /**
     * 确认xx广告是否被点击
     *
     * @return true:第一次点击；false：不是第一次点击
     */
    protected boolean confirmClick() {
        if (DEBUG) {
            LogUtils.d(BaseToutiaoGenerator.class.getSimpleName(), "[BaseToutiaoGenerator] confirmClick(): hasClick = " + hasClicked);
        }

        // Example: first call reads false, sets the flag and returns true; every later call reads
        // true and returns false.
        boolean temp = hasClicked;
        hasClicked = true;
        return !temp;
    }

    @Override
    protected void onDestroy() {
        // Nulling toutiao after the parent onDestroy makes later uploadToutiaoClick calls skip the
        // report.
        super.onDestroy();
        toutiao = null;
    }
}
