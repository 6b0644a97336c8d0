package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * App-install ad load callback; it forwards each loaded ad to the manager's first native-load
 * handler.
 */
final class GoogleAdManager$$Lambda$1 implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    private final GoogleAdManager arg$1;

    private GoogleAdManager$$Lambda$1(GoogleAdManager googleAdManager) {
        this.arg$1 = googleAdManager;
    }

    public static NativeAppInstallAd.OnAppInstallAdLoadedListener lambdaFactory$(GoogleAdManager googleAdManager) {
        return new GoogleAdManager$$Lambda$1(googleAdManager);
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        GoogleAdManager.lambda$doLoadNativeAd$0(this.arg$1, nativeAppInstallAd);
    }
}
