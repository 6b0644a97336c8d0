// Stand-in for Tencent GDT's NativeADDataRef.
package com.qq.e.ads.nativ;

public interface NativeADDataRef {
    int getAPPStatus();
}
