/*
 * Sets up the process at launch: after the base class's onCreate it registers a lifecycle tracker,
 * then runs the debug initializer and the core initializer in a fixed order. The tracker keeps a
 * static list of weak references to live activities. It adds each one on creation and prunes the
 * list on destruction, so other code can reach open pages without keeping them from being
 * collected.
 */
package com.renvozo.makeup.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.app.init.AppInitializer;
import com.renvozo.makeup.app.init.ExtraInitializer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's Application: keeps the open pages and runs the initializers.
 */
public class MakeupApplication extends BaseApplication {

    /**
     * Filled and pruned only by PageTracker from lifecycle callbacks, which Android delivers on
     * the main thread; a cleared reference can stay in the list until the next destroy sweeps it
     * out.
     */
    public static List<WeakReference<Activity>> activityReferences = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the initializers, so any activity created from here on is recorded.
        registerActivityLifecycleCallbacks(new PageTracker());

        ExtraInitializer extraInitializer = new ExtraInitializer();
        extraInitializer.readDebugFlag();
        extraInitializer.initOptionalDebugTools();

        AppInitializer appInitializer = new AppInitializer();
        appInitializer.initCoreBeans();
        appInitializer.initAllModules();
        appInitializer.initArcoreAndFaceDetector();
    }

    private static class PageTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityReferences.add(new WeakReference<>(activity));
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // An explicit Iterator allows removal during the loop without a
            // ConcurrentModificationException; besides the destroyed activity, it drops any
            // reference the garbage collector has already cleared.
            for (Iterator<WeakReference<Activity>> it = activityReferences.iterator(); it.hasNext(); ) {
                Activity each = it.next().get();
                if (each == null || each == activity) {
                    it.remove();
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
