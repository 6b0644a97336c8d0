/*
 * Loads and shows Google Ad Manager ads for one slot: banners, unified native ads, custom template
 * ads and interstitials. doLoadAdvert hands the work to a slow background task, which fetches the
 * advertising ID and then posts the SDK request to the main thread, where mPlatformAdType picks
 * the ad format. SDK callbacks arrive in small static listener classes, which forward through
 * static report helpers into the BaseAdManager callbacks onAdLoadSuccess, onAdLoadFail, onAdClick
 * and onAdClosed. Each loaded ad is wrapped in a DFPModelContainer; doShowAdvert and
 * destroyNativeAd unwrap it and branch on its runtime type.
 */
package com.renvozo.hwbusinesskit.admob;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.renvozo.hwbusinesskit.core.ad.BaseAd;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.GlideUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;

/**
 * DFP (Google Ad Manager): banner, native video and custom template ads and interstitials. A
 * template ad's images go into the NativeAdView; clicking one reports the clicked asset to DFP.
 */
public class DFPAdManager extends BaseAdManager {

    /**
     * showFullBanner uses these to decide whether the cover image is shown: 0 shows the cover over
     * the background, and 1 shows the background alone.
     */
    private static final int BG_TYPE_FULL_SCREEN = 1;
    private static final int BG_TYPE_NO_FULL_SCREEN = 0;
    /**
     * These asset names are used both to look up a template's images (getImage) and to report
     * which asset was tapped (performClick), so they must match the asset names of the custom
     * template.
     */
    private static final String ASSET_BACKGROUND = "BackgroundImage";
    private static final String ASSET_IMAGE = "Image";
    private static final String ASSET_BOTTOM = "BottomImage";

    /**
     * Blocking GAID lookup, so it runs on a worker thread; null when unavailable.
     */
    public String getIdThread(Context context) {
        try {
            // getAdvertisingIdInfo blocks on Play services, so it must not be called on the main
            // thread.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            TestLog.log(e);
            return null;
        }
    }

    /**
     * Written on the worker thread at the start of every load; null when the lookup failed.
     */
    private String mGaid;


    @Override
    protected void doLoadAdvert(final Context context) {
        // The advert id is read here, on the calling thread, and fixed in the task; the blocking
        // ID lookup then runs off the main thread.
        HwbThreadExecutor.executorSlowTask(new LoadAdTask(this, "LoadDfpAdTask", context, getAdvertId()));
    }

    /**
     * Static bridge that lets the static LoadAdTask reach the private loadAd.
     */
    static void loadAdFromTask(DFPAdManager manager, Context context, String advertId) {
        manager.loadAd(context, advertId);
    }

    private void loadAd(Context context, String advertId) {
        // The ID lookup finishes before any SDK request is built, because the main-thread task is
        // only posted after it returns.
        mGaid = getIdThread(context);
        // The SDK views and loaders are created on the main thread. Both banner types go to
        // doLoadBannerAd, and TYPE_DFP_TEMPLATE goes to doLoadCustomAd. Any other value, including
        // null (both equals checks are false), ends in doLoadVideoAd.
        doMainThreadTask(() -> {
            if ("banner".equals(mPlatformAdType) || "banner_300*250".equals(mPlatformAdType)) {
                doLoadBannerAd(context, advertId);
            } else if (AdSlot.TYPE_DFP_TEMPLATE.equals(mPlatformAdType)) {
                doLoadCustomAd(context, advertId);
            } else {
                doLoadVideoAd(advertId);
            }
        });
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getAdvertId());
        // The listener is attached before loadAd so that no load callback is missed;
        // mInterstitialAd is stored before loading so isInterstitialAdPrepared can poll it.
        interstitialAd.setAdListener(new InterstitialAdListener(this));
        mInterstitialAd = interstitialAd;
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, Object object) {
        // The base class passes the model untyped; anything other than a DFPModelContainer throws
        // ClassCastException here.
        doShowAdvert(context, baseAdView, (DFPModelContainer) object);
    }

    @Override
    protected void doShowInterstitialAdvert() {
        ((InterstitialAd) mInterstitialAd).show();
        // Show success is reported right after show() returns, not from an SDK open callback, and
        // no view is passed.
        onAdShowSuccess(mInterstitialAd, null);
    }

    @Override
    public void destroyInterstitialAd() {
        // Only drops the reference, so isInterstitialAdPrepared returns false until a new
        // interstitial is loaded.
        mInterstitialAd = null;
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        // The null check comes first because destroyInterstitialAd clears the field; isLoaded
        // stays false until the SDK has finished loading.
        return mInterstitialAd != null && ((InterstitialAd) mInterstitialAd).isLoaded();
    }

    private void doLoadBannerAd(Context context, String advertId) {
        AdView adView = new AdView(context);
        // "banner_300*250" gives the 300x250 MEDIUM_RECTANGLE size; plain "banner" gives the
        // standard BANNER size.
        adView.setAdSize("banner_300*250".equals(mPlatformAdType) ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
        adView.setAdUnitId(advertId);
        // The container is made before loading and held by the listener, so onAdLoaded reports the
        // same AdView that was requested.
        adView.setAdListener(new BannerAdListener(this, new DFPModelContainer(adView)));
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void doLoadVideoAd(String advertId) {
        // Built with the application context, not the passed context; only the unified native
        // format is requested.
        new AdLoader.Builder(BaseApplication.getApplication(), advertId)
                .forUnifiedNativeAd(VideoAdLoadedListener.create(this))
                .withAdListener(new VideoAdListener(this))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private void doLoadCustomAd(Context context, String advertId) {
        // Both unified native and custom template formats are requested, and whichever the server
        // returns fires its own loaded listener. getCustomId() names the template, and the click
        // listener given with it receives template clicks.
        new AdLoader.Builder(context, advertId)
                .forUnifiedNativeAd(CustomNativeAdLoadedListener.create(this))
                .forCustomTemplateAd(getCustomId(), TemplateAdLoadedListener.create(this),
                        TemplateAdClickListener.create(this))
                .withAdListener(new CustomAdListener(this))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * All four load-fail helpers forward in the same way; the listeners pass code 1202 with the
     * SDK error code as the message, so SDK code 3 becomes message "3".
     */
    static void reportVideoAdLoadFail(DFPAdManager manager, int code, String message) {
        manager.onAdLoadFail(code, message);
    }

    static void reportBannerAdLoadFail(DFPAdManager manager, int code, String message) {
        manager.onAdLoadFail(code, message);
    }

    static void reportCustomAdLoadFail(DFPAdManager manager, int code, String message) {
        manager.onAdLoadFail(code, message);
    }

    static void reportInterstitialAdLoadFail(DFPAdManager manager, int code, String message) {
        manager.onAdLoadFail(code, message);
    }

    /**
     * Video, banner and custom ads count onAdOpened as a click; the interstitial counts
     * onAdLeftApplication instead.
     */
    static void reportVideoAdClick(DFPAdManager manager) {
        manager.onAdClick();
    }

    static void reportBannerAdClick(DFPAdManager manager) {
        manager.onAdClick();
    }

    static void reportCustomAdClick(DFPAdManager manager) {
        manager.onAdClick();
    }

    static void reportInterstitialAdClick(DFPAdManager manager) {
        manager.onAdClick();
    }

    /**
     * The interstitial click is already reported when the user leaves the app (reportInterstitialAdClick).
     */
    static void ignoreInterstitialAdClicked(DFPAdManager manager) {
    }

    /**
     * Only banners and interstitials report closing; the video and custom listeners leave
     * onAdClosed empty.
     */
    static void reportBannerAdClosed(DFPAdManager manager) {
        manager.onAdClosed();
    }

    static void reportInterstitialAdClosed(DFPAdManager manager) {
        manager.onAdClosed();
    }

    /**
     * Receives the container created in doLoadBannerAd, not a new one.
     */
    static void reportBannerAdLoaded(DFPAdManager manager, DFPModelContainer adModel) {
        manager.onAdLoadSuccess(adModel);
    }

    /**
     * Carries no model, because the ad already sits in mInterstitialAd.
     */
    static void reportInterstitialAdLoaded(DFPAdManager manager) {
        manager.onInterstitialAdLoadSuccess();
    }

    /**
     * Native and template ads are only handed over in the loaded callback, so they are wrapped
     * here.
     */
    static void reportVideoAdLoaded(DFPAdManager manager, UnifiedNativeAd ad) {
        manager.onAdLoadSuccess(new DFPModelContainer(ad));
    }

    static void reportCustomNativeAdLoaded(DFPAdManager manager, UnifiedNativeAd ad) {
        manager.onAdLoadSuccess(new DFPModelContainer(ad));
    }

    static void reportTemplateAdLoaded(DFPAdManager manager, NativeCustomTemplateAd ad) {
        manager.onAdLoadSuccess(new DFPModelContainer(ad));
    }

    /**
     * The ad and asset name are received, but the same single click is counted whichever asset was
     * tapped.
     */
    static void reportTemplateAdClick(DFPAdManager manager, NativeCustomTemplateAd ad, String assetName) {
        manager.onAdClick();
    }

    /**
     * Each click helper tells the SDK which asset was tapped through performClick; launch ads only
     * have a background, so they always report BackgroundImage.
     */
    static void clickLaunchAdBackground(NativeCustomTemplateAd ad, View view) {
        ad.performClick(ASSET_BACKGROUND);
    }

    static void clickFullBannerBackground(NativeCustomTemplateAd ad, View view) {
        ad.performClick(ASSET_BACKGROUND);
    }

    /**
     * A tap on the cover view reports the Image asset.
     */
    static void clickFullBannerImage(NativeCustomTemplateAd ad, View view) {
        ad.performClick(ASSET_IMAGE);
    }

    static void clickNativeBackground(NativeCustomTemplateAd ad, View view) {
        ad.performClick(ASSET_BACKGROUND);
    }

    static void clickNativeImage(NativeCustomTemplateAd ad, View view) {
        ad.performClick(ASSET_IMAGE);
    }

    /**
     * A tap on the bottom view reports the BottomImage asset.
     */
    static void clickNativeBottom(NativeCustomTemplateAd ad, View view) {
        ad.performClick(ASSET_BOTTOM);
    }

    protected void doShowAdvert(Context context, BaseAdView baseAdView, DFPModelContainer adModel) {
        // These three steps run before the type test, so they also run when the 1006 failure
        // returns early.
        baseAdView.inflateContentView();
        baseAdView.addContentView();
        baseAdView.removeOldAdContentView();
        Object ad = adModel.getAd();
        if (ad instanceof NativeCustomTemplateAd) {
            // Template ads draw their images into the ImageViews of NativeAdView; with any other
            // view the show fails with 1006 and no impression is recorded.
            if (!(baseAdView instanceof NativeAdView)) {
                onAdShowFailed(1006, "图片控件不存在");
                return;
            }
            NativeCustomTemplateAd templateAd = (NativeCustomTemplateAd) ad;
            NativeAdView nav = (NativeAdView) baseAdView;
            // The launch slot type is checked before style, so a launch slot with banner style
            // still gets the launch layout. Banner style shows background plus cover, pop-window
            // style shows the background alone, and any other style gets the three-image native
            // layout.
            if (AdSlot.MT_AD_TYPE_LAUNCH.equals(mAdSlot.getMt_ad_type())) {
                showLaunchAd(context, nav, templateAd);
            } else if (BaseAd.STYLE_BANNER.equals(mAdSlot.getStyle())) {
                showFullBanner(context, nav, templateAd, BG_TYPE_NO_FULL_SCREEN);
            } else if (BaseAd.STYLE_POP_WINDOW.equals(mAdSlot.getStyle())) {
                showFullBanner(context, nav, templateAd, BG_TYPE_FULL_SCREEN);
            } else {
                showNative(context, nav, templateAd);
            }
            // Custom template ads have no SDK view to track them, so the impression is recorded by
            // hand once the images are bound and before success is reported.
            templateAd.recordImpression();
            onAdShowSuccess(adModel, baseAdView);
        } else if (ad instanceof AdView) {
            // The banner AdView itself becomes the content; addToAdView first detaches it from any
            // earlier parent.
            GoogleAdManager.addToAdView(baseAdView, (AdView) ad);
            onAdShowSuccess(adModel, baseAdView, (AdView) ad);
        } else {
            // Anything that is neither a template ad nor an AdView is taken to be a
            // UnifiedNativeAd; any other type throws ClassCastException.
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) ad;
            UnifiedNativeAdView adView = GoogleAdManager.bindNativeAdView(new UnifiedNativeAdView(context),
                    unifiedNativeAd.getHeadline(), unifiedNativeAd.getBody(), unifiedNativeAd.getCallToAction(),
                    unifiedNativeAd.getImages());
            // bindNativeAdView has already registered the asset views, so the SDK can track clicks
            // on them once the ad is attached.
            adView.setNativeAd(unifiedNativeAd);
            GoogleAdManager.addToAdView(baseAdView, adView);
            onAdShowSuccess(adModel, baseAdView, adView);
        }
    }

    private static void showImage(Context context, ImageView imageView, NativeCustomTemplateAd ad, String assetName,
                                  View.OnClickListener listener) {
        // Asset images come from the template by name; a missing image or URI hides the view, and
        // no click listener is attached.
        NativeAd.Image image = ad.getImage(assetName);
        if (image == null || image.getUri() == null) {
            imageView.setVisibility(View.GONE);
            return;
        }
        // Glide loads the image by its URI string, and a tap then reports this asset through the
        // listener.
        GlideUtil.show(context, image.getUri().toString(), imageView, null);
        imageView.setOnClickListener(listener);
    }

    private void showLaunchAd(Context context, NativeAdView nav, NativeCustomTemplateAd ad) {
        // A launch ad shows only the background asset.
        showImage(context, nav.getIvBackground(), ad, ASSET_BACKGROUND, LaunchAdBackgroundClickListener.create(ad));
    }

    /**
     * Full screen: the background image alone; otherwise the banner image over the background.
     */
    private void showFullBanner(Context context, NativeAdView nav, NativeCustomTemplateAd ad, int bgType) {
        showImage(context, nav.getIvBackground(), ad, ASSET_BACKGROUND, FullBannerBackgroundClickListener.create(ad));
        // The cover is only filled in when bgType is 0 (banner style); for 1 (pop window) the
        // cover view is left untouched.
        if (bgType == BG_TYPE_NO_FULL_SCREEN) {
            showImage(context, nav.getIvCover(), ad, ASSET_IMAGE, FullBannerImageClickListener.create(ad));
        }
    }

    private void showNative(Context context, NativeAdView nav, NativeCustomTemplateAd ad) {
        // The three assets are shown or hidden independently, so a template that lacks BottomImage
        // still shows its background and cover.
        showImage(context, nav.getIvBackground(), ad, ASSET_BACKGROUND, NativeBackgroundClickListener.create(ad));
        showImage(context, nav.getIvCover(), ad, ASSET_IMAGE, NativeImageClickListener.create(ad));
        showImage(context, nav.getIvBottom(), ad, ASSET_BOTTOM, NativeBottomClickListener.create(ad));
    }

    @Override
    public void destroyNativeAd() {
        // The instanceof test also skips a null mNativeAd. Each ad kind is released through its
        // own destroy, and a wrapped object of any other type is just dropped.
        if (mNativeAd instanceof DFPModelContainer) {
            Object ad = ((DFPModelContainer) mNativeAd).getAd();
            if (ad instanceof AdView) {
                ((AdView) ad).destroy();
            } else if (ad instanceof NativeCustomTemplateAd) {
                ((NativeCustomTemplateAd) ad).destroy();
            } else if (ad instanceof UnifiedNativeAd) {
                ((UnifiedNativeAd) ad).destroy();
            } else if (ad instanceof NativeAd) {
                ((NativeAd) ad).destroy();
            }
            mNativeAd = null;
        }
        // The base cleanup runs in every case, whether or not an ad was destroyed.
        super.destroyNativeAd();
    }

    /**
     * A static class holding explicit references, so the task keeps only the manager, context and
     * advert id that it was given.
     */
    private static class LoadAdTask extends AbsNamedRunnable {
        final DFPAdManager manager;
        final Context context;
        final String advertId;

        LoadAdTask(DFPAdManager manager, String name, Context context, String advertId) {
            super(name);
            this.manager = manager;
            this.context = context;
            this.advertId = advertId;
        }

        @Override
        public void execute() {
            DFPAdManager.loadAdFromTask(this.manager, this.context, this.advertId);
        }
    }

    /**
     * Success is reported by VideoAdLoadedListener, which gets the ad object that this onAdLoaded
     * callback lacks, so onAdLoaded stays empty.
     */
    private static class VideoAdListener extends AdListener {
        final DFPAdManager manager;

        VideoAdListener(DFPAdManager manager) {
            this.manager = manager;
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // 1202 marks an SDK load failure; the SDK error code travels as the message text.
            DFPAdManager.reportVideoAdLoadFail(this.manager, 1202, String.valueOf(errorCode));
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdOpened() {
            DFPAdManager.reportVideoAdClick(this.manager);
        }
    }

    /**
     * Holds the container built before loading, so a successful load reports exactly that AdView.
     */
    private static class BannerAdListener extends AdListener {
        final DFPModelContainer adModel;
        final DFPAdManager manager;

        BannerAdListener(DFPAdManager manager, DFPModelContainer adModel) {
            this.manager = manager;
            this.adModel = adModel;
        }

        @Override
        public void onAdClosed() {
            DFPAdManager.reportBannerAdClosed(this.manager);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            DFPAdManager.reportBannerAdLoadFail(this.manager, 1202, String.valueOf(errorCode));
        }

        @Override
        public void onAdLoaded() {
            DFPAdManager.reportBannerAdLoaded(this.manager, this.adModel);
        }

        @Override
        public void onAdOpened() {
            DFPAdManager.reportBannerAdClick(this.manager);
        }
    }

    /**
     * Load success for custom requests comes from the template and unified native listeners, so
     * only failure and open are handled here.
     */
    private static class CustomAdListener extends AdListener {
        final DFPAdManager manager;

        CustomAdListener(DFPAdManager manager) {
            this.manager = manager;
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            DFPAdManager.reportCustomAdLoadFail(this.manager, 1202, String.valueOf(errorCode));
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdOpened() {
            DFPAdManager.reportCustomAdClick(this.manager);
        }
    }

    /**
     * Each interstitial tap counts once: it is counted in onAdLeftApplication, while onAdClicked
     * and onAdOpened report nothing.
     */
    private static class InterstitialAdListener extends AdListener {
        final DFPAdManager manager;

        InterstitialAdListener(DFPAdManager manager) {
            this.manager = manager;
        }

        @Override
        public void onAdClosed() {
            DFPAdManager.reportInterstitialAdClosed(this.manager);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            DFPAdManager.reportInterstitialAdLoadFail(this.manager, 1202, String.valueOf(errorCode));
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdLeftApplication() {
            DFPAdManager.reportInterstitialAdClick(this.manager);
        }

        @Override
        public void onAdClicked() {
            DFPAdManager.ignoreInterstitialAdClicked(this.manager);
        }

        @Override
        public void onAdLoaded() {
            // Success only marks the interstitial as ready; show is a separate call through
            // doShowInterstitialAdvert.
            DFPAdManager.reportInterstitialAdLoaded(this.manager);
        }
    }

    /**
     * Wraps each unified native ad from a video request and reports it as loaded.
     */
    private static final class VideoAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        private final DFPAdManager manager;

        private VideoAdLoadedListener(DFPAdManager manager) {
            this.manager = manager;
        }

        public static UnifiedNativeAd.OnUnifiedNativeAdLoadedListener create(DFPAdManager manager) {
            return new VideoAdLoadedListener(manager);
        }

        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
            DFPAdManager.reportVideoAdLoaded(this.manager, unifiedNativeAd);
        }
    }

    /**
     * Reports a loaded custom template ad, which doShowAdvert later draws into the NativeAdView.
     */
    private static final class TemplateAdLoadedListener implements NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener {
        private final DFPAdManager manager;

        private TemplateAdLoadedListener(DFPAdManager manager) {
            this.manager = manager;
        }

        public static NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener create(DFPAdManager manager) {
            return new TemplateAdLoadedListener(manager);
        }

        @Override
        public void onCustomTemplateAdLoaded(NativeCustomTemplateAd nativeCustomTemplateAd) {
            DFPAdManager.reportTemplateAdLoaded(this.manager, nativeCustomTemplateAd);
        }
    }

    /**
     * Receives template clicks along with the tapped asset name and passes both to
     * reportTemplateAdClick.
     */
    private static final class TemplateAdClickListener implements NativeCustomTemplateAd.OnCustomClickListener {
        private final DFPAdManager manager;

        private TemplateAdClickListener(DFPAdManager manager) {
            this.manager = manager;
        }

        public static NativeCustomTemplateAd.OnCustomClickListener create(DFPAdManager manager) {
            return new TemplateAdClickListener(manager);
        }

        @Override
        public void onCustomClick(NativeCustomTemplateAd nativeCustomTemplateAd, String assetName) {
            DFPAdManager.reportTemplateAdClick(this.manager, nativeCustomTemplateAd, assetName);
        }
    }

    /**
     * Used for custom requests when the server returns a unified native ad instead of a template.
     */
    private static final class CustomNativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        private final DFPAdManager manager;

        private CustomNativeAdLoadedListener(DFPAdManager manager) {
            this.manager = manager;
        }

        public static UnifiedNativeAd.OnUnifiedNativeAdLoadedListener create(DFPAdManager manager) {
            return new CustomNativeAdLoadedListener(manager);
        }

        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
            DFPAdManager.reportCustomNativeAdLoaded(this.manager, unifiedNativeAd);
        }
    }

    /**
     * A new instance is made for each showImage call and holds only the template ad it reports
     * taps for.
     */
    private static final class LaunchAdBackgroundClickListener implements View.OnClickListener {
        private final NativeCustomTemplateAd ad;

        private LaunchAdBackgroundClickListener(NativeCustomTemplateAd nativeCustomTemplateAd) {
            this.ad = nativeCustomTemplateAd;
        }

        public static View.OnClickListener create(NativeCustomTemplateAd nativeCustomTemplateAd) {
            return new LaunchAdBackgroundClickListener(nativeCustomTemplateAd);
        }

        @Override
        public void onClick(View view) {
            DFPAdManager.clickLaunchAdBackground(this.ad, view);
        }
    }

    /**
     * Background tap listener for both full-banner variants.
     */
    private static final class FullBannerBackgroundClickListener implements View.OnClickListener {
        private final NativeCustomTemplateAd ad;

        private FullBannerBackgroundClickListener(NativeCustomTemplateAd nativeCustomTemplateAd) {
            this.ad = nativeCustomTemplateAd;
        }

        public static View.OnClickListener create(NativeCustomTemplateAd nativeCustomTemplateAd) {
            return new FullBannerBackgroundClickListener(nativeCustomTemplateAd);
        }

        @Override
        public void onClick(View view) {
            DFPAdManager.clickFullBannerBackground(this.ad, view);
        }
    }

    /**
     * Cover tap listener, set only when the full banner is not full screen.
     */
    private static final class FullBannerImageClickListener implements View.OnClickListener {
        private final NativeCustomTemplateAd ad;

        private FullBannerImageClickListener(NativeCustomTemplateAd nativeCustomTemplateAd) {
            this.ad = nativeCustomTemplateAd;
        }

        public static View.OnClickListener create(NativeCustomTemplateAd nativeCustomTemplateAd) {
            return new FullBannerImageClickListener(nativeCustomTemplateAd);
        }

        @Override
        public void onClick(View view) {
            DFPAdManager.clickFullBannerImage(this.ad, view);
        }
    }

    /**
     * One of three showNative click listeners; each holds a single template ad and calls its own
     * handler.
     */
    private static final class NativeBackgroundClickListener implements View.OnClickListener {
        private final NativeCustomTemplateAd ad;

        private NativeBackgroundClickListener(NativeCustomTemplateAd nativeCustomTemplateAd) {
            this.ad = nativeCustomTemplateAd;
        }

        public static View.OnClickListener create(NativeCustomTemplateAd nativeCustomTemplateAd) {
            return new NativeBackgroundClickListener(nativeCustomTemplateAd);
        }

        @Override
        public void onClick(View view) {
            DFPAdManager.clickNativeBackground(this.ad, view);
        }
    }

    /**
     * Cover tap listener for the three-image native layout.
     */
    private static final class NativeImageClickListener implements View.OnClickListener {
        private final NativeCustomTemplateAd ad;

        private NativeImageClickListener(NativeCustomTemplateAd nativeCustomTemplateAd) {
            this.ad = nativeCustomTemplateAd;
        }

        public static View.OnClickListener create(NativeCustomTemplateAd nativeCustomTemplateAd) {
            return new NativeImageClickListener(nativeCustomTemplateAd);
        }

        @Override
        public void onClick(View view) {
            DFPAdManager.clickNativeImage(this.ad, view);
        }
    }

    /**
     * Bottom-image tap listener for the three-image native layout.
     */
    private static final class NativeBottomClickListener implements View.OnClickListener {
        private final NativeCustomTemplateAd ad;

        private NativeBottomClickListener(NativeCustomTemplateAd nativeCustomTemplateAd) {
            this.ad = nativeCustomTemplateAd;
        }

        public static View.OnClickListener create(NativeCustomTemplateAd nativeCustomTemplateAd) {
            return new NativeBottomClickListener(nativeCustomTemplateAd);
        }

        @Override
        public void onClick(View view) {
            DFPAdManager.clickNativeBottom(this.ad, view);
        }
    }
}
