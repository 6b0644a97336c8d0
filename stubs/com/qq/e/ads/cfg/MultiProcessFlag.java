// Stand-in for Tencent GDT's MultiProcessFlag.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    public static void setMultiProcess(boolean multiProcess) {
    }
}
