// Stand-in for Tencent GDT's NativeExpressAD. fill is the ad a run or test hands over beforehand
// {title, description}: a load answers with one express view holding it, or with no fill (5004) when null.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class NativeExpressAD {
    public static String[] fill;
    private final Context context;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAD(int count) {
        final String[] f = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (f == null) {
                listener.onNoAD(new AdError(5004, "no fill"));
            } else {
                listener.onADLoaded(Collections.singletonList(new NativeExpressADView(context, f, listener)));
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(java.util.List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
