package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.AdListener;

/**
 * Here leaving the app, not opening, counts as a click, and a load is reported as an interstitial
 * success.
 */
class GoogleAdManager$4 extends AdListener {
    final GoogleAdManager this$0;

    GoogleAdManager$4(GoogleAdManager this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onAdClosed() {
        this.this$0.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        this.this$0.onAdLoadFail(1202, String.valueOf(errorCode));
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
        this.this$0.onAdClick();
    }

    @Override
    public void onAdLoaded() {
        this.this$0.onInterstitialAdLoadSuccess();
    }
}
