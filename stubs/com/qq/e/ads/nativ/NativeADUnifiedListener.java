package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

/** Stand-in for the Tencent GDT (com.qq.e) ad SDK: only the members the app calls. */
public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
