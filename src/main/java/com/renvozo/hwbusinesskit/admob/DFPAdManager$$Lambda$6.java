package com.renvozo.hwbusinesskit.admob;

import android.view.View;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

/**
 * First of two full-banner click listeners; each captures one template ad and differs from the
 * other only in the handler it calls.
 */
final class DFPAdManager$$Lambda$6 implements View.OnClickListener {
    private final NativeCustomTemplateAd arg$1;

    private DFPAdManager$$Lambda$6(NativeCustomTemplateAd nativeCustomTemplateAd) {
        this.arg$1 = nativeCustomTemplateAd;
    }

    public static View.OnClickListener lambdaFactory$(NativeCustomTemplateAd nativeCustomTemplateAd) {
        return new DFPAdManager$$Lambda$6(nativeCustomTemplateAd);
    }

    @Override
    public void onClick(View view) {
        DFPAdManager.lambda$showFullBanner$3(this.arg$1, view);
    }
}
