package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.AdListener;

/**
 * Handles only failure and opening; opening counts as a click, and other events do nothing.
 */
class GoogleAdManager$3 extends AdListener {
    final GoogleAdManager this$0;

    GoogleAdManager$3(GoogleAdManager this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        this.this$0.onAdLoadFail(1202, String.valueOf(errorCode));
    }

    @Override
    public void onAdOpened() {
        this.this$0.onAdClick();
    }
}
