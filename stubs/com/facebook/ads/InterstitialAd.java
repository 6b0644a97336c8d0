// Stand-in for Facebook Audience Network's InterstitialAd.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends AdBase {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener l) {
        listener = l;
    }

    public boolean show() {
        return loaded;
    }
}
