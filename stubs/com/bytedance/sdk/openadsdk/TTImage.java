package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: only the members the app calls. */
public class TTImage {
    private final String imageUrl;
    private final int width;
    private final int height;

    public TTImage(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
