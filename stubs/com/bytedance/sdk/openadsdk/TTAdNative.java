package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: only the members the app calls. */
public class TTAdNative {
    private static Object[] handedOver;

    /** The ad the next load of any kind answers with, its image's URL and size; with none the load reports no fill (20001). */
    public static synchronized void handOver(String title, String description, String imageUrl, int imageWidth, int imageHeight) {
        handedOver = title == null ? null : new Object[]{title, description, new TTImage(imageUrl, imageWidth, imageHeight)};
    }

    /**
     * Each load takes the handed-over ad, so a second load without a new hand-over reports no
     * fill.
     */
    private static synchronized Object[] take() {
        Object[] ad = handedOver;
        handedOver = null;
        return ad;
    }

    private static void answer(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Ignores the slot, so its ad count has no effect: the list holds at most the one handed-over
     * ad.
     */
    public void loadNativeAd(AdSlot slot, final NativeAdListener listener) {
        final Object[] ad = take();
        answer(() -> {
            if (ad != null) {
                listener.onNativeAdLoad(Collections.singletonList(new TTNativeAd((String) ad[0], (String) ad[1], (TTImage) ad[2])));
            } else {
                listener.onError(20001, "no fill");
            }
        });
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        final Object[] ad = take();
        answer(() -> {
            if (ad != null) {
                listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd((String) ad[0], (String) ad[1], (TTImage) ad[2])));
            } else {
                listener.onError(20001, "no fill");
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        final Object[] ad = take();
        answer(() -> {
            if (ad != null) {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            } else {
                listener.onError(20001, "no fill");
            }
        });
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }
}
