package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: only the members the app calls. */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
