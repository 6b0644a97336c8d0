/*
 * Detects hot starts by combining a receiver for screen-off and close-system-dialogs broadcasts
 * with activity lifecycle counts. The constructor registers both on the application, and each
 * instance registers its own pair. When the number of started activities goes from 0 to 1, the
 * receiver's flag decides whether this is a hot start and is then reset. On a hot start the
 * callback, if set, runs with the starting activity.
 */
package com.renvozo.hwbusinesskit.core.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.renvozo.hwbusinesskit.core.receiver.InvokeBroadcastReceiver;
import com.renvozo.library.application.BaseApplication;

/**
 * 热启动判断：锁屏或 Home 键退到后台（InvokeBroadcastReceiver 记录）后，应用再回到前台即为热启动
 */
public class StartupLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private final InvokeBroadcastReceiver mReceiver = new InvokeBroadcastReceiver();
    private StartupHotCallback mStartHotAdCall;
    /**
     * Number of activities currently started; 0 means no activity of the app is visible.
     */
    private int mStartedCount;
    /**
     * Keeps the result of the latest return to the foreground until the next one.
     */
    private boolean mIsHotStartup;

    public StartupLifecycleManager() {
        Application application = BaseApplication.getApplication();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        application.registerReceiver(mReceiver, filter);
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isHotStartup() {
        return mIsHotStartup;
    }

    public void setStartHotAdCall(StartupHotCallback call) {
        mStartHotAdCall = call;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedCount++ == 0) {
            mIsHotStartup = mReceiver.isInvoke();
            // Because the flag is cleared here, a later return counts as hot only if a new
            // broadcast arrives in between.
            mReceiver.resetInvoke();
            if (mIsHotStartup && mStartHotAdCall != null) {
                mStartHotAdCall.onHotStartup(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
