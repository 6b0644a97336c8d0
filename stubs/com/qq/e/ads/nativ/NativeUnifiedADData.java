/*
 * The app fields are fixed here (not an app ad; zero price, score, status, downloads and
 * progress), unlike the SDK, which fills them for app ads.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/** Stand-in for the Tencent GDT (com.qq.e) ad SDK: only the members the app calls. */
public class NativeUnifiedADData {
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String imgUrl;
    private NativeADEventListener listener;

    NativeUnifiedADData(String title, String desc, String iconUrl, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isAppAd() {
        return false;
    }

    public double getAppPrice() {
        return 0;
    }

    public int getAppScore() {
        return 0;
    }

    public int getAppStatus() {
        return 0;
    }

    public long getDownloadCount() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /** Clicks on the given views reach the event listener. */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                });
            }
        }
    }
}
