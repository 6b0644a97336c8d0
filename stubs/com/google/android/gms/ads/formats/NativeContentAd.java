// Stand-in for Google Mobile Ads' NativeContentAd.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
    public NativeContentAd(String[] fill) {
        super(fill);
    }

    /** A click on the view the ad is set on opens the ad: the loader's listener hears onAdOpened. */
    public NativeContentAd(String[] fill, com.google.android.gms.ads.AdListener listener) {
        super(fill);
        this.listener = listener;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
