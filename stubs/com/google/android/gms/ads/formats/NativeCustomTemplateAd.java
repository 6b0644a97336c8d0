// Stand-in for Google Mobile Ads' NativeCustomTemplateAd: an image asset is the image handed over under its
// name (MobileAds.images), a text asset the headline, and performClick reaches the loader's custom click listener.
package com.google.android.gms.ads.formats;

import java.util.Map;

public class NativeCustomTemplateAd extends NativeAd {
    private final Map<String, String> images;
    private final OnCustomClickListener clickListener;

    public NativeCustomTemplateAd(String[] fill, Map<String, String> images, OnCustomClickListener clickListener) {
        super(fill);
        this.images = images;
        this.clickListener = clickListener;
    }

    public Image getImage(String assetName) {
        return images.containsKey(assetName) ? new Image(images.get(assetName)) : null;
    }

    public CharSequence getText(String assetName) {
        return getHeadline();
    }

    public void performClick(String assetName) {
        if (clickListener != null) {
            clickListener.onCustomClick(this, assetName);
        }
    }

    public void recordImpression() {
    }

    public interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    public interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }
}
