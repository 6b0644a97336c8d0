// Stand-in for Facebook Audience Network's native ad base: texts come from AdSettings.fill; a click on the
// registered view reaches the ad listener's onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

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
    }

    public void unregisterView() {
    }
}
