package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: only the members the app calls. */
public class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return 600;
    }

    public int getHeight() {
        return 300;
    }
}
