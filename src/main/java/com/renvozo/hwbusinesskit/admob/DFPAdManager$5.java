package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.AdListener;

/**
 * Handles the widest set of events here: closing, failure, leaving the app, clicks and loads are
 * forwarded, while opening is ignored.
 */
class DFPAdManager$5 extends AdListener {
    final DFPAdManager this$0;

    DFPAdManager$5(DFPAdManager this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onAdClosed() {
        DFPAdManager.access$900(this.this$0);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        DFPAdManager.access$1000(this.this$0, 1202, String.valueOf(errorCode));
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
        DFPAdManager.access$1100(this.this$0);
    }

    @Override
    public void onAdClicked() {
        DFPAdManager.access$1300(this.this$0);
    }

    @Override
    public void onAdLoaded() {
        DFPAdManager.access$1200(this.this$0);
    }
}
