package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: only the members the app calls. */
public class TTAdSdk {
    private static TTAdManager manager;

    public static synchronized void init(Context context, TTAdConfig config) {
        manager = new TTAdManager();
    }

    public static synchronized TTAdManager getAdManager() {
        return manager;
    }
}
