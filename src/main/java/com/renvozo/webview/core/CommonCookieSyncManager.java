/*
 * Wraps the SDK's CookieSyncManager behind a singleton with a required setup order. createInstance
 * must run first: it builds the SDK sync manager from the application context. Until that has
 * happened, getInstance throws IllegalStateException.
 */
package com.renvozo.webview.core;

import android.content.Context;

import com.tencent.smtt.sdk.CookieSyncManager;

public class CommonCookieSyncManager {
    private static CommonCookieSyncManager sCommonCookieSyncManager;


    public static synchronized CommonCookieSyncManager createInstance(Context context) {
        if (sCommonCookieSyncManager == null) {
            // Later createInstance calls return this first instance and ignore their context
            // argument.
            sCommonCookieSyncManager = new CommonCookieSyncManager(context.getApplicationContext());
        }
        return sCommonCookieSyncManager;
    }

    public static synchronized CommonCookieSyncManager getInstance() {
        if (sCommonCookieSyncManager == null) {
            throw new IllegalStateException("CommonCookieSyncManager::createInstance() "
                    + "needs to be called before CommonCookieSyncManager::getInstance()");
        }
        return sCommonCookieSyncManager;
    }

    private CommonCookieSyncManager(Context context) {
        // Uses the application context passed in by createInstance, so the SDK manager does not
        // hold on to an Activity.
        CookieSyncManager.createInstance(context);
    }

    public void startSync() {
        CookieSyncManager.getInstance().startSync();
    }

    public void stopSync() {
        CookieSyncManager.getInstance().stopSync();
    }


    public void sync() {
        CookieSyncManager.getInstance().sync();
    }
}
