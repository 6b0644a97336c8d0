package com.renvozo.hwbusinesskit.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;

/**
 * Bridges ad SDK callbacks to BaseAdManager. Each listener holds a strong reference to this
 * manager, so the manager stays reachable as long as the SDK keeps the listener.
 */
public class FacebookAdManager extends BaseAdManager {
    /**
     * Cover image size is 1200 x 630, an aspect ratio of about 1.9:1.
     */
    private static final int COVER_IMAGE_WIDTH = 1200;
    private static final int COVER_IMAGE_HEIGHT = 630;

    private void doLoadBannerAd(Context context, String placementId) {

    }

    private void doLoadNativeAd(Context context, String placementId) {

    }

    private void doLoadNativeBannerAd(Context context, String placementId) {

    }

    @Override
    protected void doLoadAdvert(Context context) {

    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {

    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, Object o) {
    }

    @Override
    protected void doShowInterstitialAdvert() {
    }

    @Override
    public void destroyInterstitialAd() {
    }

    @Override
    public void destroyNativeAd() {
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return false;
    }

    /**
     * Forwards interstitial events to the manager. Display and impression events are ignored, and
     * a dismissal is reported as a close.
     */
    static class InterstitialLoadListener implements InterstitialAdListener {

        final FacebookAdManager adManager;

        InterstitialLoadListener(FacebookAdManager adManager) {
            this.adManager = adManager;
        }

        @Override
        public void onInterstitialDisplayed(final Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(final Ad ad) {
            adManager.onAdClosed();
        }

        @Override
        public void onError(final Ad ad, final com.facebook.ads.AdError adError) {
            // adError may be null here. In that case an empty message is passed instead of
            // dereferencing it.
            final String message = adError != null ? adError.getErrorMessage() : "";
            // Every listener in this class reports load failures with the same code 1202, so
            // callers can tell them apart only by the message.
            adManager.onAdLoadFail(1202, message);
        }

        @Override
        public void onAdLoaded(final Ad ad) {
            adManager.onInterstitialAdLoadSuccess();
        }

        @Override
        public void onAdClicked(final Ad ad) {
            adManager.onAdClick();
        }

        @Override
        public void onLoggingImpression(final Ad ad) {
        }
    }

    static class BannerLoadListener implements AdListener {

        final FacebookAdManager adManager;

        BannerLoadListener(FacebookAdManager adManager) {
            this.adManager = adManager;
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            adManager.onAdLoadFail(1202, adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            adManager.onAdLoadSuccess(ad);
        }

        @Override
        public void onAdClicked(Ad ad) {
            adManager.onAdClick();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

    }

    static class NativeLoadListener implements NativeAdListener {

        final FacebookAdManager adManager;
        final NativeAd nativeAd;

        NativeLoadListener(final FacebookAdManager adManager, final NativeAd nativeAd) {
            this.adManager = adManager;
            this.nativeAd = nativeAd;
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            adManager.onAdLoadFail(1202, adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // only react to the ad this listener was created for
            if (nativeAd != null && nativeAd == ad) {
                // This cast cannot fail because the check above proved ad is the same object as
                // nativeAd.
                NativeAd nAd = ((NativeAd) ad);
                // Text fields are copied into mAdData before onAdLoadSuccess, so the success
                // handler sees them filled. The advertiser name becomes the title, the body text
                // becomes the content, and the call-to-action becomes the button text.
                adManager.mAdData.setTitle(nAd.getAdvertiserName());
                adManager.mAdData.setContent(nAd.getAdBodyText());
                adManager.mAdData.setBtnText(nAd.getAdCallToAction());
                adManager.onAdLoadSuccess(ad);

            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            adManager.onAdClick();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
        }

    }

    static class NativeBannerLoadListener implements NativeAdListener {

        final FacebookAdManager adManager;
        final NativeBannerAd nativeBannerAd;

        NativeBannerLoadListener(final FacebookAdManager adManager, final NativeBannerAd nativeBannerAd) {
            this.adManager = adManager;
            this.nativeBannerAd = nativeBannerAd;
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            adManager.onAdLoadFail(1202, adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // only react to the ad this listener was created for
            if (nativeBannerAd != null && nativeBannerAd == ad) {
                // Uses the same field mapping as NativeLoadListener. The identity check above
                // guarantees this cast matches nativeBannerAd.
                NativeBannerAd nAd = ((NativeBannerAd) ad);
                adManager.mAdData.setTitle(nAd.getAdvertiserName());
                adManager.mAdData.setContent(nAd.getAdBodyText());
                adManager.mAdData.setBtnText(nAd.getAdCallToAction());
                adManager.onAdLoadSuccess(ad);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            adManager.onAdClick();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
        }

    }
}
