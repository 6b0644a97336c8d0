/*
 * Wraps one NativeContentAd in a final field; AdmobGenerator reads it back both to display the
 * template and to bind the ad view.
 */
package com.renvozo.business.ads.admob.data;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * 缓存中的 AdMob 原生广告
 */
public class AdmobNativeAd {
    private final NativeContentAd nativeContentAd;

    public AdmobNativeAd(NativeContentAd nativeContentAd) {
        this.nativeContentAd = nativeContentAd;
    }

    public NativeContentAd getNativeContentAd() {
        return nativeContentAd;
    }
}
