/*
 * Loads and shows Facebook Audience Network ads for the kit's base ad manager, covering banners,
 * native ads, native banners and interstitials. doLoadAdvert picks the format from
 * mPlatformAdType, builds the SDK ad object and attaches one of the nested listeners, which pass
 * load, error, click and close events back to the manager's base callbacks. Before reporting
 * success, the native listeners copy the advertiser name, body and call-to-action into the shared
 * mAdData. doShowAdvert later places the loaded object into a BaseAdView, building a vertical
 * layout for native formats, and the destroy methods release whichever SDK object the manager
 * holds.
 */
package com.renvozo.hwbusinesskit.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;

public class FacebookAdManager extends BaseAdManager {
    /**
     * Cover aspect ratio used to size the MediaView height from its width.
     */
    private static final int COVER_IMAGE_WIDTH = 1200;
    private static final int COVER_IMAGE_HEIGHT = 630;

    private void doLoadBannerAd(Context context, String placementId) {
        // Only "banner_300*250" gets the 250-high rectangle; "banner" and any other type fall back
        // to the 50-high banner size.
        AdView adView = new AdView(context, placementId,
                "banner_300*250".equals(mPlatformAdType) ? AdSize.RECTANGLE_HEIGHT_250 : AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new BannerLoadListener(this));
        adView.loadAd();
    }

    private void doLoadNativeAd(Context context, String placementId) {
        NativeAd nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(new NativeLoadListener(this, nativeAd));
        nativeAd.loadAd();
    }

    private void doLoadNativeBannerAd(Context context, String placementId) {
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, placementId);
        nativeBannerAd.setAdListener(new NativeBannerLoadListener(this, nativeBannerAd));
        nativeBannerAd.loadAd();
    }

    /**
     * Registers the configured test devices with AdSettings and skips the call when none are set;
     * it runs before each load.
     */
    private static void addTestDevices() {
        if (HWBusinessSDK.getFacebookTestDevices() != null) {
            AdSettings.addTestDevices(HWBusinessSDK.getFacebookTestDevices());
        }
    }

    @Override
    protected void doLoadAdvert(Context context) {
        addTestDevices();
        // Any type that is not a banner or "native_banner", including null, loads a full native
        // ad.
        if ("banner".equals(mPlatformAdType) || "banner_300*250".equals(mPlatformAdType)) {
            doLoadBannerAd(context, getAdvertId());
        } else if ("native_banner".equals(mPlatformAdType)) {
            doLoadNativeBannerAd(context, getAdvertId());
        } else {
            doLoadNativeAd(context, getAdvertId());
        }
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        addTestDevices();
        InterstitialAd interstitialAd = new InterstitialAd(context, getAdvertId());
        interstitialAd.setAdListener(new InterstitialLoadListener(this));
        // Stored before loadAd so that isInterstitialAdPrepared and destroyInterstitialAd can
        // reach the ad while it is still loading.
        mInterstitialAd = interstitialAd;
        interstitialAd.loadAd();
    }

    /**
     * A banner is added as it is; a native ad gets a layout of cover media, advertiser name, body
     * and call-to-action registered with the SDK.
     */
    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, Object o) {
        baseAdView.inflateContentView();
        baseAdView.addContentView();
        baseAdView.removeOldAdContentView();
        View view;
        if (o instanceof AdView) {
            view = (AdView) o;
        } else {
            // Covers both NativeAd and NativeBannerAd, which share NativeAdBase.
            NativeAdBase ad = (NativeAdBase) o;
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            MediaView mediaView = new MediaView(context);
            // Falls back to the screen width while the container is not yet laid out; for example,
            // a width of 1080 gives a height of 1080 * 630 / 1200 = 567 px, using integer
            // division.
            int width = baseAdView.getWidth() > 0 ? baseAdView.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
            layout.addView(mediaView, new LinearLayout.LayoutParams(width, width * COVER_IMAGE_HEIGHT / COVER_IMAGE_WIDTH));
            TextView title = new TextView(context);
            title.setText(ad.getAdvertiserName());
            layout.addView(title);
            TextView body = new TextView(context);
            body.setText(ad.getAdBodyText());
            layout.addView(body);
            Button action = new Button(context);
            action.setText(ad.getAdCallToAction());
            layout.addView(action);
            // Registering the whole layout makes every child clickable through the SDK, and the
            // MediaView receives the cover media.
            ad.registerViewForInteraction(layout, mediaView);
            view = layout;
        }
        // Android rejects adding a view that already has a parent, so a banner shown before is
        // first detached from its old container.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        baseAdView.getContentView().addView(view);
        onAdShowSuccess(o, baseAdView, view);
    }

    @Override
    protected void doShowInterstitialAdvert() {
        ((InterstitialAd) mInterstitialAd).show();
        onAdShowSuccess(mInterstitialAd, null);
    }

    @Override
    public void destroyInterstitialAd() {
        if (mInterstitialAd != null) {
            ((InterstitialAd) mInterstitialAd).destroy();
            mInterstitialAd = null;
        }
    }

    @Override
    public void destroyNativeAd() {
        // mNativeAd may hold either a native object or a banner AdView; native ads also drop their
        // interaction registration before being destroyed.
        if (mNativeAd instanceof NativeAdBase) {
            ((NativeAdBase) mNativeAd).unregisterView();
            ((NativeAdBase) mNativeAd).destroy();
        } else if (mNativeAd instanceof AdView) {
            ((AdView) mNativeAd).destroy();
        }
        // Cleared in every case, even when the held object is neither type, before the base class
        // does its own cleanup.
        mNativeAd = null;
        super.destroyNativeAd();
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        // Returns false while the ad is still loading, since isAdLoaded only turns true after
        // onAdLoaded.
        return mInterstitialAd != null && ((InterstitialAd) mInterstitialAd).isAdLoaded();
    }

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
            // A null error is still reported as failure code 1202, with an empty message.
            final String message = adError != null ? adError.getErrorMessage() : "";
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

    /**
     * Bridges banner AdView events to the manager, passing the loaded AdView itself as the success
     * payload.
     */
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
                NativeAd nAd = ((NativeAd) ad);
                // Text is copied into mAdData before onAdLoadSuccess so that success handlers
                // already see the title, content and button text.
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
                NativeBannerAd nAd = ((NativeBannerAd) ad);
                // Same data copy as for full native ads, taken from the native banner's fields.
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
