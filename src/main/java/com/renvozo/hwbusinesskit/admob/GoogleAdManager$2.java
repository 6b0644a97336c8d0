package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.AdListener;

/**
 * Listener bound to one model; opening the ad counts as a click, and a successful load returns the
 * captured model to the manager.
 */
class GoogleAdManager$2 extends AdListener {
    final AdMobModelContainer val$adMobModelContainer;
    final GoogleAdManager this$0;

    GoogleAdManager$2(GoogleAdManager this$0, AdMobModelContainer adMobModelContainer) {
        this.this$0 = this$0;
        this.val$adMobModelContainer = adMobModelContainer;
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
    public void onAdLoaded() {
        this.this$0.onAdLoadSuccess(this.val$adMobModelContainer);
    }

    @Override
    public void onAdOpened() {
        this.this$0.onAdClick();
    }
}
