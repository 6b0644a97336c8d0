package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: only the members the app calls. */
public class TTFeedAd extends TTNativeAd {
    TTFeedAd(String title, String description, TTImage image) {
        super(title, description, image);
    }
}
