package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

/** Stand-in for the Tencent GDT (com.qq.e) ad SDK: only the members the app calls. */
public class NativeUnifiedAD {
    private static NativeUnifiedADData handedOver;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    /** The ad the next load answers with (a test hands it over); with none the load reports no fill. */
    public static synchronized void handOver(String title, String desc, String iconUrl, String imgUrl) {
        handedOver = title == null ? null : new NativeUnifiedADData(title, desc, iconUrl, imgUrl);
    }

    public void loadData(int count) {
        final NativeUnifiedADData ad;
        synchronized (NativeUnifiedAD.class) {
            ad = handedOver;
            handedOver = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                listener.onADLoaded(Collections.singletonList(ad));
            } else {
                listener.onNoAD(new AdError(5004, "no fill"));
            }
        });
    }
}
