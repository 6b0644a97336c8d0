// Stand-in for Tencent GDT's NativeUnifiedADData: the handed-over texts and URLs; a click on a view
// bound by bindAdToView reaches the event listener's onADClicked.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {
    private final String[] f;
    private NativeADEventListener listener;

    NativeUnifiedADData(String[] fill) {
        f = fill;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        for (View v : clickViews) {
            if (v != null) {
                v.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                });
            }
        }
    }

    public String getTitle() {
        return f[0];
    }

    public String getDesc() {
        return f[1];
    }

    public String getIconUrl() {
        return f[2];
    }

    public String getImgUrl() {
        return f[3];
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

    public boolean isAppAd() {
        return false;
    }
}
