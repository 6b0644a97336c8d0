// Stand-in for Google Mobile Ads' NativeContentAd.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
    public NativeContentAd(String[] fill) {
        super(fill);
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
