package com.renvozo.hwbusinesskit.admob;

import android.view.View;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

/**
 * Second full-banner click listener; it routes to a separate handler from the first, so changing
 * one handler does not affect the other listener.
 */
final class DFPAdManager$$Lambda$7 implements View.OnClickListener {
    private final NativeCustomTemplateAd arg$1;

    private DFPAdManager$$Lambda$7(NativeCustomTemplateAd nativeCustomTemplateAd) {
        this.arg$1 = nativeCustomTemplateAd;
    }

    public static View.OnClickListener lambdaFactory$(NativeCustomTemplateAd nativeCustomTemplateAd) {
        return new DFPAdManager$$Lambda$7(nativeCustomTemplateAd);
    }

    @Override
    public void onClick(View view) {
        DFPAdManager.lambda$showFullBanner$4(this.arg$1, view);
    }
}
