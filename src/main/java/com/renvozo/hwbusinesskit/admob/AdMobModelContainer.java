package com.renvozo.hwbusinesskit.admob;

/**
 * Holds the loaded AdMob ad: a banner AdView, a NativeAppInstallAd or a NativeContentAd.
 */
public class AdMobModelContainer {
    private final Object mAd;

    public AdMobModelContainer(Object ad) {
        mAd = ad;
    }

    public Object getAd() {
        return mAd;
    }
}
