package com.renvozo.hwbusinesskit.admob;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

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
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;

/**
 * DFP (Google Ad Manager): banner, native video and custom template ads and interstitials. A
 * template ad's images go into the NativeAdView; clicking one reports the clicked asset to DFP.
 */
public class DFPAdManager extends BaseAdManager {

    private static final int BG_TYPE_FULL_SCREEN = 1;
    private static final int BG_TYPE_NO_FULL_SCREEN = 0;
    private static final String ASSET_BACKGROUND = "BackgroundImage";
    private static final String ASSET_IMAGE = "Image";
    private static final String ASSET_BOTTOM = "BottomImage";

    /**
     * Blocking GAID lookup, so it runs on a worker thread; null when unavailable.
     */
    public String getIdThread(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            TestLog.log(e);
            return null;
        }
    }

    private String mGaid;


    @Override
    protected void doLoadAdvert(final Context context) {
        HwbThreadExecutor.executorSlowTask(new DFPAdManager$1(this, "LoadDfpAdTask", context, getAdvertId()));
    }

    static void access$000(DFPAdManager manager, Context context, String advertId) {
        manager.loadAd(context, advertId);
    }

    private void loadAd(Context context, String advertId) {
        mGaid = getIdThread(context);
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
        interstitialAd.setAdListener(new DFPAdManager$5(this));
        mInterstitialAd = interstitialAd;
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, Object object) {
        doShowAdvert(context, baseAdView, (DFPModelContainer) object);
    }

    @Override
    protected void doShowInterstitialAdvert() {
        ((InterstitialAd) mInterstitialAd).show();
        onAdShowSuccess(mInterstitialAd, null);
    }

    @Override
    public void destroyInterstitialAd() {
        mInterstitialAd = null;
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return mInterstitialAd != null && ((InterstitialAd) mInterstitialAd).isLoaded();
    }

    private void doLoadBannerAd(Context context, String advertId) {
        AdView adView = new AdView(context);
        adView.setAdSize("banner_300*250".equals(mPlatformAdType) ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
        adView.setAdUnitId(advertId);
        adView.setAdListener(new DFPAdManager$3(this, new DFPModelContainer(adView)));
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void doLoadVideoAd(String advertId) {
        new AdLoader.Builder(BaseApplication.getApplication(), advertId)
                .forUnifiedNativeAd(DFPAdManager$$Lambda$1.lambdaFactory$(this))
                .withAdListener(new DFPAdManager$2(this))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private void doLoadCustomAd(Context context, String advertId) {
        new AdLoader.Builder(context, advertId)
                .forUnifiedNativeAd(DFPAdManager$$Lambda$4.lambdaFactory$(this))
                .forCustomTemplateAd(getCustomId(), DFPAdManager$$Lambda$2.lambdaFactory$(this),
                        DFPAdManager$$Lambda$3.lambdaFactory$(this))
                .withAdListener(new DFPAdManager$4(this))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    static void access$100(DFPAdManager manager, int code, String message) {
        manager.onAdLoadFail(code, message);
    }

    static void access$400(DFPAdManager manager, int code, String message) {
        manager.onAdLoadFail(code, message);
    }

    static void access$700(DFPAdManager manager, int code, String message) {
        manager.onAdLoadFail(code, message);
    }

    static void access$1000(DFPAdManager manager, int code, String message) {
        manager.onAdLoadFail(code, message);
    }

    static void access$200(DFPAdManager manager) {
        manager.onAdClick();
    }

    static void access$500(DFPAdManager manager) {
        manager.onAdClick();
    }

    static void access$800(DFPAdManager manager) {
        manager.onAdClick();
    }

    static void access$1100(DFPAdManager manager) {
        manager.onAdClick();
    }

    /**
     * The interstitial click is already reported when the user leaves the app (access$1100).
     */
    static void access$1300(DFPAdManager manager) {
    }

    static void access$600(DFPAdManager manager) {
        manager.onAdClosed();
    }

    static void access$900(DFPAdManager manager) {
        manager.onAdClosed();
    }

    static void access$300(DFPAdManager manager, DFPModelContainer adModel) {
        manager.onAdLoadSuccess(adModel);
    }

    static void access$1200(DFPAdManager manager) {
        manager.onInterstitialAdLoadSuccess();
    }

    static void lambda$doLoadVideoAd$0(DFPAdManager manager, UnifiedNativeAd ad) {
        manager.onAdLoadSuccess(new DFPModelContainer(ad));
    }

    static void lambda$doLoadCustomAd$1(DFPAdManager manager, UnifiedNativeAd ad) {
        manager.onAdLoadSuccess(new DFPModelContainer(ad));
    }

    static void access$lambda$0(DFPAdManager manager, NativeCustomTemplateAd ad) {
        manager.onAdLoadSuccess(new DFPModelContainer(ad));
    }

    static void access$lambda$1(DFPAdManager manager, NativeCustomTemplateAd ad, String assetName) {
        manager.onAdClick();
    }

    static void lambda$showLaunchAd$2(NativeCustomTemplateAd ad, View view) {
        ad.performClick(ASSET_BACKGROUND);
    }

    static void lambda$showFullBanner$3(NativeCustomTemplateAd ad, View view) {
        ad.performClick(ASSET_BACKGROUND);
    }

    static void lambda$showFullBanner$4(NativeCustomTemplateAd ad, View view) {
        ad.performClick(ASSET_IMAGE);
    }

    static void lambda$showNative$5(NativeCustomTemplateAd ad, View view) {
        ad.performClick(ASSET_BACKGROUND);
    }

    static void lambda$showNative$6(NativeCustomTemplateAd ad, View view) {
        ad.performClick(ASSET_IMAGE);
    }

    static void lambda$showNative$7(NativeCustomTemplateAd ad, View view) {
        ad.performClick(ASSET_BOTTOM);
    }

    /**
     * Overload with the concrete model type: a call whose static argument type is
     * DFPModelContainer binds here, not to the Object override.
     */
    protected void doShowAdvert(Context context, BaseAdView baseAdView, DFPModelContainer adModel) {
        baseAdView.inflateContentView();
        baseAdView.addContentView();
        baseAdView.removeOldAdContentView();
        Object ad = adModel.getAd();
        if (ad instanceof NativeCustomTemplateAd) {
            if (!(baseAdView instanceof NativeAdView)) {
                onAdShowFailed(1006, "图片控件不存在");
                return;
            }
            NativeCustomTemplateAd templateAd = (NativeCustomTemplateAd) ad;
            NativeAdView nav = (NativeAdView) baseAdView;
            if (AdSlot.MT_AD_TYPE_LAUNCH.equals(mAdSlot.getMt_ad_type())) {
                showLaunchAd(context, nav, templateAd);
            } else if (BaseAd.STYLE_BANNER.equals(mAdSlot.getStyle())) {
                showFullBanner(context, nav, templateAd, BG_TYPE_NO_FULL_SCREEN);
            } else if (BaseAd.STYLE_POP_WINDOW.equals(mAdSlot.getStyle())) {
                showFullBanner(context, nav, templateAd, BG_TYPE_FULL_SCREEN);
            } else {
                showNative(context, nav, templateAd);
            }
            templateAd.recordImpression();
            onAdShowSuccess(adModel, baseAdView);
        } else if (ad instanceof AdView) {
            GoogleAdManager.addToAdView(baseAdView, (AdView) ad);
            onAdShowSuccess(adModel, baseAdView, (AdView) ad);
        } else {
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) ad;
            UnifiedNativeAdView adView = GoogleAdManager.bindNativeAdView(new UnifiedNativeAdView(context),
                    unifiedNativeAd.getHeadline(), unifiedNativeAd.getBody(), unifiedNativeAd.getCallToAction(),
                    unifiedNativeAd.getImages());
            adView.setNativeAd(unifiedNativeAd);
            GoogleAdManager.addToAdView(baseAdView, adView);
            onAdShowSuccess(adModel, baseAdView, adView);
        }
    }

    private static void showImage(Context context, ImageView imageView, NativeCustomTemplateAd ad, String assetName,
                                  View.OnClickListener listener) {
        NativeAd.Image image = ad.getImage(assetName);
        if (image == null || image.getUri() == null) {
            imageView.setVisibility(View.GONE);
            return;
        }
        GlideUtil.show(context, image.getUri().toString(), imageView, null);
        imageView.setOnClickListener(listener);
    }

    private void showLaunchAd(Context context, NativeAdView nav, NativeCustomTemplateAd ad) {
        showImage(context, nav.getIvBackground(), ad, ASSET_BACKGROUND, DFPAdManager$$Lambda$5.lambdaFactory$(ad));
    }

    /**
     * Full screen: the background image alone; otherwise the banner image over the background.
     */
    private void showFullBanner(Context context, NativeAdView nav, NativeCustomTemplateAd ad, int bgType) {
        showImage(context, nav.getIvBackground(), ad, ASSET_BACKGROUND, DFPAdManager$$Lambda$6.lambdaFactory$(ad));
        if (bgType == BG_TYPE_NO_FULL_SCREEN) {
            showImage(context, nav.getIvCover(), ad, ASSET_IMAGE, DFPAdManager$$Lambda$7.lambdaFactory$(ad));
        }
    }

    private void showNative(Context context, NativeAdView nav, NativeCustomTemplateAd ad) {
        showImage(context, nav.getIvBackground(), ad, ASSET_BACKGROUND, DFPAdManager$$Lambda$8.lambdaFactory$(ad));
        showImage(context, nav.getIvCover(), ad, ASSET_IMAGE, DFPAdManager$$Lambda$9.lambdaFactory$(ad));
        showImage(context, nav.getIvBottom(), ad, ASSET_BOTTOM, DFPAdManager$$Lambda$10.lambdaFactory$(ad));
    }

    @Override
    public void destroyNativeAd() {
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
        super.destroyNativeAd();
    }
}
