package com.renvozo.library.application;

import android.app.Application;

/**
 * Holds the running application for code that has no Context at hand.
 */
public class BaseApplication extends Application {

    private static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static Application getApplication() {
        return application;
    }
}
