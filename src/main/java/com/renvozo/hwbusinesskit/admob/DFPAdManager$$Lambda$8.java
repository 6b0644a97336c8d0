package com.renvozo.hwbusinesskit.admob;

import android.view.View;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

/**
 * One of three showNative click listeners; each holds a single template ad and calls its own
 * numbered handler.
 */
final class DFPAdManager$$Lambda$8 implements View.OnClickListener {
    private final NativeCustomTemplateAd arg$1;

    private DFPAdManager$$Lambda$8(NativeCustomTemplateAd nativeCustomTemplateAd) {
        this.arg$1 = nativeCustomTemplateAd;
    }

    public static View.OnClickListener lambdaFactory$(NativeCustomTemplateAd nativeCustomTemplateAd) {
        return new DFPAdManager$$Lambda$8(nativeCustomTemplateAd);
    }

    @Override
    public void onClick(View view) {
        DFPAdManager.lambda$showNative$5(this.arg$1, view);
    }
}
