// Stand-in for Facebook Audience Network's InterstitialAd: showing a loaded ad tells the listener it is displayed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends AdBase {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener l) {
        listener = l;
    }

    public boolean show() {
        if (loaded && listener != null) {
            ((InterstitialAdListener) listener).onInterstitialDisplayed(self);
        }
        return loaded;
    }
}
