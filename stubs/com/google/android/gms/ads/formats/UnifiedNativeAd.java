// Stand-in for Google Mobile Ads' UnifiedNativeAd.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd extends NativeAd {
    public UnifiedNativeAd(String[] fill) {
        super(fill);
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
