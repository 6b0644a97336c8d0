package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Baidu mobads SDK's native ad loader: a request answers with the ads a run or test handed
 * over in {@link #fill} through onNativeLoad, or reports no fill (3) through onNativeFail.
 */
public class BaiduNative {
    public static List<NativeResponse> fill;
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill == null || fill.isEmpty()) {
                listener.onNativeFail(3);
            } else {
                listener.onNativeLoad(fill);
            }
        });
    }

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(int errorCode);
    }
}
