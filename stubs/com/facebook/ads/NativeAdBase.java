// Stand-in for Facebook Audience Network's native ad base: texts come from AdSettings.fill; a click on the
// registered view or on any view inside it reaches the ad listener's onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class NativeAdBase extends AdBase {
    NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener l) {
        listener = l;
    }

    public String getAdvertiserName() {
        return AdSettings.fill[0];
    }

    public String getAdBodyText() {
        return AdSettings.fill[1];
    }

    public String getAdCallToAction() {
        return AdSettings.fill[2];
    }

    public void registerViewForInteraction(View view, MediaView mediaView) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(self);
            }
        });
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                registerViewForInteraction(((ViewGroup) view).getChildAt(i), mediaView);
            }
        }
    }

    public void unregisterView() {
    }
}
