package com.renvozo.hwbusinesskit.admob;

/**
 * Holds the loaded DFP ad: a banner AdView, a UnifiedNativeAd or a NativeCustomTemplateAd.
 */
public class DFPModelContainer {
    private final Object mAd;

    public DFPModelContainer(Object ad) {
        mAd = ad;
    }

    public Object getAd() {
        return mAd;
    }
}
