package com.renvozo.hwbusinesskit.admob;

import android.view.View;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

/**
 * Click listener for the launch-ad view; it holds no manager reference, only the template ad it
 * was created for.
 */
final class DFPAdManager$$Lambda$5 implements View.OnClickListener {
    private final NativeCustomTemplateAd arg$1;

    private DFPAdManager$$Lambda$5(NativeCustomTemplateAd nativeCustomTemplateAd) {
        this.arg$1 = nativeCustomTemplateAd;
    }

    public static View.OnClickListener lambdaFactory$(NativeCustomTemplateAd nativeCustomTemplateAd) {
        return new DFPAdManager$$Lambda$5(nativeCustomTemplateAd);
    }

    @Override
    public void onClick(View view) {
        DFPAdManager.lambda$showLaunchAd$2(this.arg$1, view);
    }
}
