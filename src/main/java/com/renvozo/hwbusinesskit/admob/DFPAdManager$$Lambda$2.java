package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

/**
 * Template-ad load callback; it holds the manager, so the manager stays reachable while the ad
 * request holds this listener.
 */
final class DFPAdManager$$Lambda$2 implements NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener {
    private final DFPAdManager arg$1;

    private DFPAdManager$$Lambda$2(DFPAdManager dFPAdManager) {
        this.arg$1 = dFPAdManager;
    }

    public static NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener lambdaFactory$(DFPAdManager dFPAdManager) {
        return new DFPAdManager$$Lambda$2(dFPAdManager);
    }

    @Override
    public void onCustomTemplateAdLoaded(NativeCustomTemplateAd nativeCustomTemplateAd) {
        DFPAdManager.access$lambda$0(this.arg$1, nativeCustomTemplateAd);
    }
}
