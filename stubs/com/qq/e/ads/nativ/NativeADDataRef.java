package com.qq.e.ads.nativ;

/** Stand-in for the Tencent GDT (com.qq.e) ad SDK: only the members the app calls. */
public interface NativeADDataRef {
    int getAPPStatus();
}
