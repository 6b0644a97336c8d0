package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Native-ad load callback for the custom-ad path; same shape as the video-path callback, but
 * routed to a different handler.
 */
final class DFPAdManager$$Lambda$4 implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    private final DFPAdManager arg$1;

    private DFPAdManager$$Lambda$4(DFPAdManager dFPAdManager) {
        this.arg$1 = dFPAdManager;
    }

    public static UnifiedNativeAd.OnUnifiedNativeAdLoadedListener lambdaFactory$(DFPAdManager dFPAdManager) {
        return new DFPAdManager$$Lambda$4(dFPAdManager);
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        DFPAdManager.lambda$doLoadCustomAd$1(this.arg$1, unifiedNativeAd);
    }
}
