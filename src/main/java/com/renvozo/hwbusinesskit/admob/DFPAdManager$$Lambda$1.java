package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Native-ad load callback for the video path; it holds the manager and forwards each loaded ad to
 * a static handler.
 */
final class DFPAdManager$$Lambda$1 implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    private final DFPAdManager arg$1;

    private DFPAdManager$$Lambda$1(DFPAdManager dFPAdManager) {
        this.arg$1 = dFPAdManager;
    }

    public static UnifiedNativeAd.OnUnifiedNativeAdLoadedListener lambdaFactory$(DFPAdManager dFPAdManager) {
        return new DFPAdManager$$Lambda$1(dFPAdManager);
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        DFPAdManager.lambda$doLoadVideoAd$0(this.arg$1, unifiedNativeAd);
    }
}
