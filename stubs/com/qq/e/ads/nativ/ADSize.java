package com.qq.e.ads.nativ;

/** Stand-in for the Tencent GDT (com.qq.e) ad SDK: only the members the app calls. */
public class ADSize {
    public static final int AUTO_HEIGHT = -2;
    public final int width;
    public final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
