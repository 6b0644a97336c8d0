/*
 * Shared base for the generators that display this network's ads: it keeps the Tencent instance
 * passed in, builds the click listener that each subclass's presenter callback returns, and drops
 * the Tencent reference on destroy. On a click it first forwards the click to the ad's native
 * express view, if there is one. It then reports the click through the config's click callback
 * when the config has one.
 */
package com.renvozo.business.ads.tencent.generator;

import android.view.View;

import androidx.annotation.NonNull;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.AbsGenerator;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.tencent.Tencent;
import com.renvozo.business.ads.tencent.TencentAdsBean;
import com.renvozo.business.ads.tencent.TencentRequest;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * @see AbsGenerator
 */
public abstract class BaseTencentGenerator<V extends AdDisplayView>
        extends AbsGenerator<TencentRequest, TencentAdsBean, V> {

    private static final boolean DEBUG = LogUtils.isEnabled;

    protected boolean ready = false;

    /**
     * Set once in the constructor and cleared in onDestroy, so it is null after destroy.
     */
    protected Tencent tencent;

    public BaseTencentGenerator(final ConfigInfo.Config config, final TencentRequest request,
            final MtbDspRender mtbDspRender, final TencentAdsBean adsBean, final Tencent tencent) {
        super(config, request, mtbDspRender, adsBean);
        this.tencent = tencent;
        if (DEBUG) {
            LogUtils.d("BaseTencentGenerator", "[BaseTencentGenerator] BaseTencentGenerator():"
                    + " mTencent = " + this.tencent);
        }
    }

    /**
     * 点击回调
     */
    @NonNull
    protected View.OnClickListener createClickListener(TencentAdsBean adsBean) {
        // A new listener is built on each call; it reads mConfig and mRequest when the click
        // happens, not when the listener is created.
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clicks that arrive after destroy are dropped before anything is forwarded or
                // reported.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d("BaseTencentGenerator", "[BaseTencentGenerator] onClick()");
                }
                if (adsBean.getNativeExpressADView() != null) {
                    adsBean.getNativeExpressADView().callOnClick();
                }

                if (mConfig != null && mConfig.getMtbClickCallback() != null) {
                    // Falls back to -1 when there is no request; otherwise the request's position
                    // id is passed, which is null if none was ever set.
                    String adPositionId = "-1";
                    if (mRequest != null) {
                        adPositionId = mRequest.getAdNetworkIdDefault();
                    }
                    String dspName = mConfig.getDspName();

                    mConfig.getMtbClickCallback().onAdClick(adPositionId, dspName, "");

                    if (DEBUG) {
                        LogUtils.d("BaseTencentGenerator", "onClick() called with "
                                + "adPositionId = [" + adPositionId + "] dspName = ["
                                + dspName + "]");
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.d("BaseTencentGenerator", "onClick() called with "
                                + "mConfig = [" + mConfig + "]");
                    }
                }

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.tencent = null;
    }

}
