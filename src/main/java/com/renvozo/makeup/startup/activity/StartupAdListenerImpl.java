/*
 * Listener for the app's own startup ad. Showing the ad does nothing, and when the ad finishes it
 * calls onStartupAdFinished, which ends startup through finishStartup.
 */
package com.renvozo.makeup.startup.activity;

import com.renvozo.makeup.startup.ad.StartupAdListener;

/**
 * 美妆自己的启屏广告的回调
 */
class StartupAdListenerImpl implements StartupAdListener {
    final MakeupStartupBaseActivity activity;

    StartupAdListenerImpl(MakeupStartupBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdFinish() {
        // 启屏广告结束
        MakeupStartupBaseActivity.onStartupAdFinished(activity);
    }
}
