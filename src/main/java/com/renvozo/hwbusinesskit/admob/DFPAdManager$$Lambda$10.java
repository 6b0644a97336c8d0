package com.renvozo.hwbusinesskit.admob;

import android.view.View;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

/**
 * Click listener bound to one template ad; each click on the view goes to a showNative handler
 * with that ad.
 */
final class DFPAdManager$$Lambda$10 implements View.OnClickListener {
    private final NativeCustomTemplateAd arg$1;

    private DFPAdManager$$Lambda$10(NativeCustomTemplateAd nativeCustomTemplateAd) {
        this.arg$1 = nativeCustomTemplateAd;
    }

    public static View.OnClickListener lambdaFactory$(NativeCustomTemplateAd nativeCustomTemplateAd) {
        return new DFPAdManager$$Lambda$10(nativeCustomTemplateAd);
    }

    @Override
    public void onClick(View view) {
        DFPAdManager.lambda$showNative$7(this.arg$1, view);
    }
}
