package com.qq.e.ads.cfg;

/** Stand-in for the Tencent GDT (com.qq.e) ad SDK: only the members the app calls. */
public class MultiProcessFlag {
    public static void setMultiProcess(boolean multiProcess) {
    }
}
