package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.AdListener;

/**
 * Forwards only failure and open events; the integer error code is sent as text, so 3 becomes "3".
 */
class DFPAdManager$4 extends AdListener {
    final DFPAdManager this$0;

    DFPAdManager$4(DFPAdManager this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        DFPAdManager.access$700(this.this$0, 1202, String.valueOf(errorCode));
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
        DFPAdManager.access$800(this.this$0);
    }
}
