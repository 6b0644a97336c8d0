/*
 * Receives the outcome of StartupAdClient.startAdActivity. Both outcomes first clear the client's
 * stored callback, so it is not called again, and then end startup with finishStartup. On failure
 * no ad page opens, so the main page is started from the UI thread before the startup page closes.
 */
package com.renvozo.makeup.startup.activity;

import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.MtbStartupAdCallback;
import com.renvozo.makeup.home.MakeupMainActivity;

class MtbStartupAdCallbackImpl implements MtbStartupAdCallback {
    final MakeupStartupBaseActivity activity;

    MtbStartupAdCallbackImpl(MakeupStartupBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartupAdStartFail() {
        StartupAdClient.getInstance().clearStartupAdCallback();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MakeupMainActivity.start(activity, null, false);
                activity.finishStartup();
            }
        });
    }

    @Override
    public void onStartupAdStartSuccess() {
        StartupAdClient.getInstance().clearStartupAdCallback();
        activity.finishStartup();
    }
}
