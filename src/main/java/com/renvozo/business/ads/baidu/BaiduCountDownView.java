/*
 * Splash countdown view for Baidu ads. Its length comes from
 * StartupCountDownUtils.getSplashDuration(), the same duration AdActivity counts down from, and a
 * click is only logged, and only when logging is enabled.
 */
package com.renvozo.business.ads.baidu;

import android.content.Context;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.cpm.sdk.CpmRequest;
import com.renvozo.business.ads.core.utils.StartupCountDownUtils;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 百度开屏广告倒计时view
 */
public class BaiduCountDownView extends CountDownView<Object> {
    /**
     * Copied once when the class loads, so later changes to LogUtils.isEnabled have no effect
     * here.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    public BaiduCountDownView(Context context, ViewGroup rootView, Object adsBean, CpmRequest request, SyncLoadParams syncLoadParams) {
        super(context, rootView, adsBean, request, syncLoadParams);
    }

    @Override
    protected void reportClick() {
        if (DEBUG) {
            LogUtils.d("BaiduCountDownView", "Report baidu count downview clicked");
        }
    }

    @Override
    protected int getStartupCountMillsDuration() {
        return StartupCountDownUtils.getSplashDuration();
    }
}
