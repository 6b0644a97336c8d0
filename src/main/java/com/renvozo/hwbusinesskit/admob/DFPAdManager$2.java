package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.AdListener;

/**
 * Reports load failures as code 1202 with the SDK error code as text; close and load events do
 * nothing.
 */
class DFPAdManager$2 extends AdListener {
    final DFPAdManager this$0;

    DFPAdManager$2(DFPAdManager this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        DFPAdManager.access$100(this.this$0, 1202, String.valueOf(errorCode));
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
        DFPAdManager.access$200(this.this$0);
    }
}
