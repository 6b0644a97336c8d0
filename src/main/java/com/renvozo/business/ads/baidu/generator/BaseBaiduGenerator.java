package com.renvozo.business.ads.baidu.generator;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.analytics.common.NetUtils;
import com.renvozo.business.ads.baidu.BaiduReporter;
import com.renvozo.business.ads.baidu.R;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.sdk.BaseCpmGenerator;
import com.renvozo.business.ads.core.cpm.sdk.CpmRequest;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.DisplayView;
import com.renvozo.business.ads.utils.LogUtils;

import toast.support.compat.widget.ToastCompat;

/**
 * 百度广告生成器基类
 */
public abstract class BaseBaiduGenerator<V extends DisplayView> extends BaseCpmGenerator<CpmRequest, NativeResponse, V> implements View.OnClickListener {
    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * Set on the first click and never cleared, so each generator instance reports at most one
     * click.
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
            LogUtils.debug("BaseBaiduGenerator", "[BaseBaiduGenerator] onClick(): isDownloadApp = " + mResponse.isDownloadApp() + ", isNetEnable = " + NetUtils.isNetworkConnected(GlobalAdConfig.getApplication()));
        }
        // Offline download ads only get a toast. The click is still passed to the response below.
        if (mResponse.isDownloadApp() && !NetUtils.isNetworkConnected(GlobalAdConfig.getApplication())) {
            ToastCompat.makeText(GlobalAdConfig.getApplication(), R.string.mtb_net_not_work, 0).show();
        }

        // The response handles every click, while the report below happens only once.
        mResponse.handleClick(v);

        if (!mUploadedClick) {
            //点击只上报一次
            if (DEBUG) {
                LogUtils.debug("BaseBaiduGenerator", "[BaseBaiduGenerator] onClick(): upload click request = " + String.valueOf(mAdData));
            }
            // A null render passes null load params to the reporter.
            BaiduReporter.report(mAdData, mDspRender != null ? mDspRender.getAdLoadParams() : null);
        }
        mUploadedClick = true;
        //广告点击回调
        if (mConfig != null && mConfig.getMtbClickCallback() != null) {
            // -1 is sent as the position id when there is no ad data.
            String adPositionId = "-1";
            if (mAdData != null) {
                adPositionId = mAdData.getAdPositionId();
            }
            String dspName = mConfig.getDspName();
            // The click callback fires on every click, unlike the one-time report. The third
            // argument is always an empty string.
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
