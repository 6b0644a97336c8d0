package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Stand-in for the Tencent GDT (com.qq.e) ad SDK: only the members the app calls. */
public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
