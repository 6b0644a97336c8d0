/*
 * Countdown view for splash ads described by AdDataBean. It reports a skip click as a
 * "startpage_skip" event, takes the splash delay from SettingsManager, and takes the countdown
 * duration from StartupCountDownUtils for the ad entity. The base CountDownView holds adEntity,
 * adRequest and syncLoadParams from the constructor arguments.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.utils.StartupCountDownUtils;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.core.view.SplashDelayProvider;
import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.utils.LogUtils;

public class MeituCountDownView extends CountDownView<AdDataBean> implements SplashDelayProvider {
    private static final boolean DEBUG = LogUtils.isEnabled;
    public MeituCountDownView(Context context, ViewGroup parentView, AdDataBean adDataBean,
                              MeituRequest adRequest, SyncLoadParams syncLoadParams) {
        super(context, parentView, adDataBean, adRequest, syncLoadParams);
    }

    @Override
    protected void reportClick() {
        if (DEBUG) {
            LogUtils.d("MeituCountDownView", "Report meitu count downview clicked" );
        }
        // A skip is reported as a "startpage_skip" event. adRequest is cast to MeituRequest,
        // matching the constructor's parameter type.
        com.renvozo.business.ads.meitu.report.event.AdEventHandler.reportEvent("startpage_skip", "2",
                adEntity, (MeituRequest) adRequest, adRequest.getPageId(), syncLoadParams);
    }
    @Override
    public double getSplashDelay() {
        // The start-up delay comes from global settings, not from the ad data.
        return SettingsManager.getStartUpDelayTime();
    }

    @Override
    protected int getStartupCountMillsDuration() {
        //开机广告
        if (DEBUG) {
            LogUtils.d("MeituCountDownView", "Meitu startup adEntity = " + adEntity.toString());
        }
        // The duration in milliseconds depends on the ad entity and its lru type, which falls back
        // to "default" when no load params were given.
        int splashDuration = StartupCountDownUtils.getStartupMtAdCountDown(adEntity, (syncLoadParams != null) ? syncLoadParams.getLruType() : "default");
        if (DEBUG) {
            LogUtils.d("MeituCountDownView", "Meitu count down view splashDuration = " + splashDuration + "ms" );
        }
        return splashDuration;
    }
}
