/*
 * Base class for Baidu generators that also acts as the click listener for their ad views. onClick
 * ignores clicks once the generator is destroyed. It shows a toast when a download ad is clicked
 * without a network connection, but still continues. It then passes the click to the Baidu
 * response, reports it through BaiduReporter only the first time on this instance, and finally
 * notifies the config's click callback if one is set.
 */
package com.renvozo.business.ads.baidu.generator;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.baidu.BaiduReporter;
import com.renvozo.business.ads.baidu.R;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.AbsGenerator;
import com.renvozo.business.ads.core.cpm.sdk.CpmRequest;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.interstitial.AbsDisplayView;
import com.renvozo.business.ads.utils.LogUtils;

import app.ui.toast.widget.ToastHelper;

/**
 * 百度广告生成器基类
 */
public abstract class BaseBaiduGenerator<V extends AbsDisplayView> extends AbsGenerator<CpmRequest, NativeResponse, V> implements View.OnClickListener {
    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * Per instance; it becomes true after the first click that gets past the destroyed check, and
     * nothing shown here resets it.
     */
    private boolean mUploadedClick = false;

    public BaseBaiduGenerator(ConfigInfo.Config config,
                              CpmRequest adData,
                              MtbDspRender dspRender,
                              NativeResponse response) {
        super(config, adData, dspRender, response);
    }

    @Override
    public void onClick(View v) {
        if (DEBUG) {
            LogUtils.debug("BaseBaiduGenerator", "[BaseBaiduGenerator] onClick(): start");
        }
        if (isDestroyed()) {
            return;
        }
        if (DEBUG) {
            LogUtils.debug("BaseBaiduGenerator", "[BaseBaiduGenerator] onClick(): isDownloadApp = " + mAdsBean.isDownloadApp() + ", isNetEnable = " + com.renvozo.business.ads.analytics.common.GlobalAdConfig.isNetworkConnected(GlobalAdConfig.getApplication()));
        }
        // The toast only informs the user; it does not return, so the click is still handled and
        // reported below.
        if (mAdsBean.isDownloadApp() && !com.renvozo.business.ads.analytics.common.GlobalAdConfig.isNetworkConnected(GlobalAdConfig.getApplication())) {
            ToastHelper.makeText(GlobalAdConfig.getApplication(), R.string.mtb_net_not_work, 0).show();
        }

        // The Baidu response handles every click, even repeated ones; only the reporting below is
        // limited to the first click.
        mAdsBean.handleClick(v);

        if (!mUploadedClick) {
            //点击只上报一次
            if (DEBUG) {
                LogUtils.debug("BaseBaiduGenerator", "[BaseBaiduGenerator] onClick(): upload click request = " + String.valueOf(mRequest));
            }
            // When there is no renderer the report is sent with null load params.
            BaiduReporter.report(mRequest, mDspRender != null ? mDspRender.getAdLoadParams() : null);
        }
        mUploadedClick = true;
        //广告点击回调
        if (mConfig != null && mConfig.getMtbClickCallback() != null) {
            // When there is no request, "-1" is passed as the position id; with a request, its own
            // id is passed unchanged, even if it is null.
            String adPositionId = "-1";
            if (mRequest != null) {
                adPositionId = mRequest.getAdPositionId();
            }
            String dspName = mConfig.getDspName();
            mConfig.getMtbClickCallback().onAdClick(adPositionId, dspName, "");
            if (DEBUG) {
                LogUtils.debug("BaseBaiduGenerator", "onClick() called with adPositionId = [" + adPositionId + "] dspName = [" + dspName + "]");
            }
        } else {
            if (DEBUG) {
                LogUtils.debug("BaseBaiduGenerator", "onClick() called with mConfig = [" + mConfig + "]");
            }
        }
    }
}
