// Stand-in for Facebook Audience Network's ad loading: each load answers on the main thread from AdSettings.fill.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class AdBase implements Ad {
    AdListener listener;
    Ad self = this;
    boolean loaded;

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = AdSettings.fill != null;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded(self);
            } else {
                listener.onError(self, new AdError(1001, "No fill"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        listener = null;
    }
}
