/*
 * Loads and shows AdMob ads: banners, native ads in the app-install and content formats, and
 * interstitials. Banners are created on the calling thread, while native requests go to a fast
 * background task. A loaded native ad copies its headline, body, call to action and, under
 * mediation, the serving network into mAdData before success is reported. The static helpers
 * addToAdView and bindNativeAdView put SDK views into a BaseAdView, and DFPAdManager uses them
 * too.
 */
package com.renvozo.hwbusinesskit.admob;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.GlideUtil;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;

import java.util.List;

public class GoogleAdManager extends BaseAdManager<AdMobModelContainer,InterstitialAd> {
    @Override
    protected void doLoadAdvert(Context context) {
        if ("banner".equals(mPlatformAdType) || "banner_300*250".equals(mPlatformAdType)) {
            doLoadBannerAd(context, getAdvertId());
        } else {
            // The native task reads getAdvertId() when it runs, not when it is queued.
            HwbThreadExecutor.executorFastTask(new LoadNativeAdTask(this, "LoadAdmobNativeAdTask", context));
        }
    }

    final void doLoadNativeAd(Context context, String unitId) {
        // Both native formats are requested, and whichever the server returns fires its own loaded
        // listener.
        new AdLoader.Builder(context, unitId)
                .forAppInstallAd(AppInstallAdLoadedListener.create(this))
                .forContentAd(ContentAdLoadedListener.create(this))
                .withAdListener(new NativeAdListener(this))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Both native formats feed the same onNativeAdLoaded path with the same fields.
     */
    static void reportAppInstallAdLoaded(GoogleAdManager manager, NativeAppInstallAd ad) {
        manager.onNativeAdLoaded(ad, ad.getExtras(), ad.getHeadline(), ad.getBody(), ad.getCallToAction());
    }

    static void reportContentAdLoaded(GoogleAdManager manager, NativeContentAd ad) {
        manager.onNativeAdLoaded(ad, ad.getExtras(), ad.getHeadline(), ad.getBody(), ad.getCallToAction());
    }

    private void onNativeAdLoaded(Object ad, Bundle extras, CharSequence title, CharSequence content, CharSequence btnText) {
        // The mediation source is stored before success is reported, so it is already set when the
        // base class handles the load.
        checkMediationPlatform(extras);
        // String.valueOf turns a missing field into the text "null"; an ad without a body stores
        // "null" as its content.
        mAdData.setTitle(String.valueOf(title));
        mAdData.setContent(String.valueOf(content));
        mAdData.setBtnText(String.valueOf(btnText));
        onAdLoadSuccess(new AdMobModelContainer(ad));
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getAdvertId());
        // The listener is attached before loadAd so that no load callback is missed.
        mInterstitialAd.setAdListener(new InterstitialAdListener(this));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, AdMobModelContainer adModel) {
        baseAdView.inflateContentView();
        baseAdView.addContentView();
        baseAdView.removeOldAdContentView();
        // Any model that is not an AdView is handled as a native ad.
        if (adModel.getAd() instanceof AdView) {
            doShowBannerAd(baseAdView, adModel);
        } else {
            doShowNativeAd(context, baseAdView, adModel);
        }
    }

    @Override
    protected void doShowInterstitialAdvert() {
        mInterstitialAd.show();
        // Show success is reported right after show() returns, with no view.
        onAdShowSuccess(mInterstitialAd, null);
    }

    @Override
    public void destroyInterstitialAd() {
        mInterstitialAd = null;
    }

    static void addToAdView(BaseAdView baseAdView, View view) {
        // A view that still has a parent would throw IllegalStateException in addView, so it is
        // detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The ad fills the width, wraps its height and sits centred in the content view.
        baseAdView.getContentView().addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void doShowBannerAd(BaseAdView baseAdView, AdMobModelContainer adModel) {
        addToAdView(baseAdView, (AdView) adModel.getAd());
        onAdShowSuccess(adModel, baseAdView);
    }

    private void doShowNativeAd(Context context, BaseAdView baseAdView, AdMobModelContainer adModel) {
        com.google.android.gms.ads.formats.NativeAdView adView;
        // Any ad that is not an app-install ad is cast to a content ad.
        if (adModel.getAd() instanceof NativeAppInstallAd) {
            NativeAppInstallAd ad = (NativeAppInstallAd) adModel.getAd();
            adView = bindNativeAdView(new NativeAppInstallAdView(context), ad.getHeadline(), ad.getBody(),
                    ad.getCallToAction(), ad.getImages());
            // The asset views are already registered, so the SDK can attribute clicks on them once
            // the ad is attached.
            adView.setNativeAd(ad);
        } else {
            NativeContentAd ad = (NativeContentAd) adModel.getAd();
            adView = bindNativeAdView(new NativeContentAdView(context), ad.getHeadline(), ad.getBody(),
                    ad.getCallToAction(), ad.getImages());
            adView.setNativeAd(ad);
        }
        addToAdView(baseAdView, adView);
        onAdShowSuccess(adModel, baseAdView, adView);
    }

    /**
     * Lays out image, headline, body and call-to-action in the SDK's native ad view and registers them.
     */
    static <T extends com.google.android.gms.ads.formats.NativeAdView> T bindNativeAdView(T adView, CharSequence headline,
            CharSequence body, CharSequence callToAction, List<NativeAd.Image> images) {
        Context context = adView.getContext();
        // The children are stacked vertically: image, headline, body, then the action button.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        layout.addView(image);
        // Only the first image is used; with no images or no URI the ImageView stays empty but is
        // still registered.
        if (images != null && !images.isEmpty() && images.get(0).getUri() != null) {
            GlideUtil.show(context, images.get(0).getUri().toString(), image, null);
        }
        TextView tvHeadline = new TextView(context);
        tvHeadline.setText(headline);
        layout.addView(tvHeadline);
        TextView tvBody = new TextView(context);
        tvBody.setText(body);
        layout.addView(tvBody);
        Button btnAction = new Button(context);
        btnAction.setText(callToAction);
        layout.addView(btnAction);
        // Registering the views lets the SDK treat taps on them as ad clicks.
        adView.setImageView(image);
        adView.setHeadlineView(tvHeadline);
        adView.setBodyView(tvBody);
        adView.setCallToActionView(btnAction);
        adView.addView(layout);
        return adView;
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    @Override
    public void destroyNativeAd() {
        // A model that is not an AdView is destroyed as a NativeAd; the field is then cleared and
        // the base cleanup runs.
        if (mNativeAd != null) {
            Object ad = mNativeAd.getAd();
            if (ad instanceof AdView) {
                ((AdView) ad).destroy();
            } else {
                ((NativeAd) ad).destroy();
            }
            mNativeAd = null;
        }
        super.destroyNativeAd();
    }

    /**
     * An "admob_mediation" ad names the network that served it in its extras; it becomes the
     * sub-platform of the reports.
     */
    private void checkMediationPlatform(Bundle bundle) {
        // Runs only for the platform named "admob_mediation" and a non-null bundle; a missing key
        // sets a null sub-platform.
        if ("admob_mediation".equals(mPlatformName) && bundle != null) {
            mMediationPlatform = bundle.getString("mediation_platform");
            mAdData.setSubPlatform(mMediationPlatform);
        }
    }

    private void doLoadBannerAd(Context context, String unitId) {
        AdView adView = new AdView(context);
        // "banner_300*250" gives MEDIUM_RECTANGLE; any other value gives BANNER.
        adView.setAdSize("banner_300*250".equals(mPlatformAdType) ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
        adView.setAdUnitId(unitId);
        // The listener holds the container made here, so onAdLoaded reports this same AdView.
        adView.setAdListener(new BannerAdListener(this, new AdMobModelContainer(adView)));
        adView.loadAd(new AdRequest.Builder().build());
    }

    private static class LoadNativeAdTask extends AbsNamedRunnable {
        final Context context;
        final GoogleAdManager manager;

        LoadNativeAdTask(GoogleAdManager manager, String name, Context context) {
            super(name);
            this.manager = manager;
            this.context = context;
        }

        @Override
        public void execute() {
            this.manager.doLoadNativeAd(this.context, this.manager.getAdvertId());
        }
    }

    private static class BannerAdListener extends AdListener {
        final AdMobModelContainer adMobModelContainer;
        final GoogleAdManager manager;

        BannerAdListener(GoogleAdManager manager, AdMobModelContainer adMobModelContainer) {
            this.manager = manager;
            this.adMobModelContainer = adMobModelContainer;
        }

        @Override
        public void onAdClosed() {
            this.manager.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            this.manager.onAdLoadFail(1202, String.valueOf(errorCode));
        }

        @Override
        public void onAdLoaded() {
            this.manager.onAdLoadSuccess(this.adMobModelContainer);
        }

        @Override
        public void onAdOpened() {
            this.manager.onAdClick();
        }
    }

    /**
     * Load success comes from the two format listeners, so only failure and open are handled here.
     */
    private static class NativeAdListener extends AdListener {
        final GoogleAdManager manager;

        NativeAdListener(GoogleAdManager manager) {
            this.manager = manager;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            this.manager.onAdLoadFail(1202, String.valueOf(errorCode));
        }

        @Override
        public void onAdOpened() {
            this.manager.onAdClick();
        }
    }

    /**
     * A tap is counted once, when the user leaves the app; onAdOpened reports nothing.
     */
    private static class InterstitialAdListener extends AdListener {
        final GoogleAdManager manager;

        InterstitialAdListener(GoogleAdManager manager) {
            this.manager = manager;
        }

        @Override
        public void onAdClosed() {
            this.manager.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            this.manager.onAdLoadFail(1202, String.valueOf(errorCode));
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdLeftApplication() {
            this.manager.onAdClick();
        }

        @Override
        public void onAdLoaded() {
            this.manager.onInterstitialAdLoadSuccess();
        }
    }

    /**
     * Forwards app-install ads to reportAppInstallAdLoaded.
     */
    private static final class AppInstallAdLoadedListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
        private final GoogleAdManager manager;

        private AppInstallAdLoadedListener(GoogleAdManager manager) {
            this.manager = manager;
        }

        public static NativeAppInstallAd.OnAppInstallAdLoadedListener create(GoogleAdManager manager) {
            return new AppInstallAdLoadedListener(manager);
        }

        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
            GoogleAdManager.reportAppInstallAdLoaded(this.manager, nativeAppInstallAd);
        }
    }

    /**
     * Forwards content ads to reportContentAdLoaded.
     */
    private static final class ContentAdLoadedListener implements NativeContentAd.OnContentAdLoadedListener {
        private final GoogleAdManager manager;

        private ContentAdLoadedListener(GoogleAdManager manager) {
            this.manager = manager;
        }

        public static NativeContentAd.OnContentAdLoadedListener create(GoogleAdManager manager) {
            return new ContentAdLoadedListener(manager);
        }

        @Override
        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
            GoogleAdManager.reportContentAdLoaded(this.manager, nativeContentAd);
        }
    }
}
