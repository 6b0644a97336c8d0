package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

/**
 * Custom-click callback; it passes the clicked ad and its asset name unchanged to the manager's
 * static handler.
 */
final class DFPAdManager$$Lambda$3 implements NativeCustomTemplateAd.OnCustomClickListener {
    private final DFPAdManager arg$1;

    private DFPAdManager$$Lambda$3(DFPAdManager dFPAdManager) {
        this.arg$1 = dFPAdManager;
    }

    public static NativeCustomTemplateAd.OnCustomClickListener lambdaFactory$(DFPAdManager dFPAdManager) {
        return new DFPAdManager$$Lambda$3(dFPAdManager);
    }

    @Override
    public void onCustomClick(NativeCustomTemplateAd nativeCustomTemplateAd, String assetName) {
        DFPAdManager.access$lambda$1(this.arg$1, nativeCustomTemplateAd, assetName);
    }
}
