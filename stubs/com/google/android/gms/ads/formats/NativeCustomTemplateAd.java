// Stand-in for Google Mobile Ads' NativeCustomTemplateAd: every asset is the handed-over image or
// headline, and performClick reaches the loader's custom click listener.
package com.google.android.gms.ads.formats;

public class NativeCustomTemplateAd extends NativeAd {
    private final OnCustomClickListener clickListener;

    public NativeCustomTemplateAd(String[] fill, OnCustomClickListener clickListener) {
        super(fill);
        this.clickListener = clickListener;
    }

    public Image getImage(String assetName) {
        return getIcon();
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
