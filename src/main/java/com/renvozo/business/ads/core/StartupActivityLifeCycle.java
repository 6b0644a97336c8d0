/*
 * Counts started activities to detect when the app goes to the background, recording the time it
 * left, and when it comes back. On return it checks four things: a listener was given through
 * init(), hot startup is enabled, the returning activity is not AdActivity, and the time away
 * reaches the hot splash interval. If all hold, it marks the launch as hot and asks the listener
 * to show the splash. The instance is a lazily created singleton that registers itself with the
 * Application once.
 */
package com.renvozo.business.ads.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.state.ShowStateManager;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 监听应用前后台切换：热启动开启时，从后台回到前台且离开时间达到设置的间隔，就再次展示开屏
 */
public class StartupActivityLifeCycle implements Application.ActivityLifecycleCallbacks {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static StartupActivityLifeCycle instance;
    /**
     * Static and volatile, so getBackstage() can be read from any thread without the instance. It
     * stays false until all activities have stopped once, so the first launch never triggers a hot
     * splash.
     */
    private static volatile boolean backstage;
    private ShowStateManager.OnShowAdsListener listener;
    private int startedCount;
    private long backgroundTime;

    private StartupActivityLifeCycle() {
    }

    /**
     * Callbacks are registered only when the instance is first created, so repeated calls never
     * register them twice and always return the same instance.
     */
    public static synchronized StartupActivityLifeCycle get(Application app, String defJumpClassName) {
        if (instance == null) {
            instance = new StartupActivityLifeCycle();
            app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void init(ShowStateManager.OnShowAdsListener listener) {
        this.listener = listener;
    }

    /**
     * 应用是否在后台
     */
    public static boolean getBackstage() {
        return backstage;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count is incremented even when the method returns early. Only the step from 0 to 1
        // while in the background goes further.
        if (startedCount++ > 0 || !backstage) {
            return;
        }
        backstage = false;
        // Example: stopped at 10000 ms and started again at 45000 ms gives away = 35000. An
        // interval setting of 30 becomes 30000 ms, so the splash is shown.
        long away = SystemClock.elapsedRealtime() - backgroundTime;
        if (DEBUG) {
            LogUtils.d("StartupActivityLifeCycle", "back to front after " + away + "ms, activity = " + activity);
        }
        // AdActivity is excluded, so returning to the splash page itself does not start another
        // splash.
        if (listener != null && StartupAdClient.getInstance().isHotStartupEnabled()
                && !(activity instanceof AdActivity) && away >= SettingsManager.getHotSplashInterval() * 1000L) {
            // Set before onShowAds so the splash flow reads the hot launch type.
            LaunchTypes.launchType = LaunchTypes.HOT_START;
            listener.onShowAds(activity, 0, StartupAdClient.getInstance().getAdDataSupplyTimes());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative. Only the last stop marks the app as in
        // the background and stamps the time.
        if (startedCount > 0 && --startedCount == 0) {
            backstage = true;
            backgroundTime = SystemClock.elapsedRealtime();
        }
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
