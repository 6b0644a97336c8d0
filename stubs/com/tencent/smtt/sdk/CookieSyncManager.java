// Stand-in for the X5 (Tencent TBS) web core's CookieSyncManager: hands on to android.webkit's, the engine that runs here.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {
    private static final CookieSyncManager INSTANCE = new CookieSyncManager();

    public static CookieSyncManager createInstance(Context context) {
        android.webkit.CookieSyncManager.createInstance(context);
        return INSTANCE;
    }

    public static CookieSyncManager getInstance() {
        return INSTANCE;
    }

    public void startSync() {
        android.webkit.CookieSyncManager.getInstance().startSync();
    }

    public void stopSync() {
        android.webkit.CookieSyncManager.getInstance().stopSync();
    }

    public void sync() {
        android.webkit.CookieSyncManager.getInstance().sync();
    }
}
