/*
 * Each load answers only with the one ad handed over beforehand, posted to the main thread, or
 * with no fill; the count is ignored, where the SDK fetches up to count ads from its server.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Tencent GDT (com.qq.e) ad SDK: only the members the app calls. */
public class NativeExpressAD {
    private static String handedOver;
    private final Context context;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The ad (its text) the next load answers with; with none the load reports no fill. */
    public static synchronized void handOver(String title) {
        handedOver = title;
    }

    public void loadAD(int count) {
        final String title;
        synchronized (NativeExpressAD.class) {
            title = handedOver;
            handedOver = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (title != null) {
                listener.onADLoaded(Collections.singletonList(new NativeExpressADView(context, title, listener)));
            } else {
                listener.onNoAD(new AdError(5004, "no fill"));
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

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
