package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Content ad load callback; the counterpart of the app-install callback, routed to the second
 * native-load handler.
 */
final class GoogleAdManager$$Lambda$4 implements NativeContentAd.OnContentAdLoadedListener {
    private final GoogleAdManager arg$1;

    private GoogleAdManager$$Lambda$4(GoogleAdManager googleAdManager) {
        this.arg$1 = googleAdManager;
    }

    public static NativeContentAd.OnContentAdLoadedListener lambdaFactory$(GoogleAdManager googleAdManager) {
        return new GoogleAdManager$$Lambda$4(googleAdManager);
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        GoogleAdManager.lambda$doLoadNativeAd$1(this.arg$1, nativeContentAd);
    }
}
