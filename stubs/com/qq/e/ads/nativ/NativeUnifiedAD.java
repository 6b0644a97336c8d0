// Stand-in for Tencent GDT's NativeUnifiedAD. fill is the ad a run or test hands over beforehand
// {title, description, icon URL, image URL}: a load answers with it, or with no fill (5004) when null.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class NativeUnifiedAD {
    public static String[] fill;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(int count) {
        final String[] f = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (f == null) {
                listener.onNoAD(new AdError(5004, "no fill"));
            } else {
                listener.onADLoaded(Collections.singletonList(new NativeUnifiedADData(f)));
            }
        });
    }
}
