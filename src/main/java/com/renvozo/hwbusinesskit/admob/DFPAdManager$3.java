package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.AdListener;

/**
 * Listener tied to one model; a successful load hands back that same model, so it must be the one
 * the request was built for.
 */
class DFPAdManager$3 extends AdListener {
    final DFPModelContainer val$adModel;
    final DFPAdManager this$0;

    DFPAdManager$3(DFPAdManager this$0, DFPModelContainer dFPModelContainer) {
        this.this$0 = this$0;
        this.val$adModel = dFPModelContainer;
    }

    @Override
    public void onAdClosed() {
        DFPAdManager.access$600(this.this$0);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        DFPAdManager.access$400(this.this$0, 1202, String.valueOf(errorCode));
    }

    @Override
    public void onAdLoaded() {
        DFPAdManager.access$300(this.this$0, this.val$adModel);
    }

    @Override
    public void onAdOpened() {
        DFPAdManager.access$500(this.this$0);
    }
}
