/*
 * Builds per-format renders (banner, gallery, icon, interstitial) that answer a presenter's
 * questions from an ad bean's native data. Each one is wrapped, with the caller's callback, in a
 * DisplayRequest and handed to the matching presenter read from PresenterHolder. The renders are
 * anonymous subclasses whose getters call bean.getNativeADDataRef() every time they run, so values
 * are read when the presenter asks, not when the display method is called. displayInterstitial is
 * displayInterstitialInParent with no parent or container. Those two views then decide the
 * interstitial's adjust type and UI type.
 */
package com.renvozo.business.ads.toutiao;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTImage;
import com.renvozo.business.ads.core.presenter.DisplayRequest;
import com.renvozo.business.ads.core.presenter.DisplayUtils;
import com.renvozo.business.ads.core.presenter.Presenter;
import com.renvozo.business.ads.core.presenter.PresenterHolder;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.banner.BannerRender;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryRender;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.icon.IconPresenter;
import com.renvozo.business.ads.core.presenter.interstitial.FullScreenCallback;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialRender;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method builds a fresh render per call and keeps no state of its own between calls.
 */
public final class ToutiaoPresenterHelper {

    /**
     * Debug logging depends on the library-wide flag, so with it off no log strings are built in
     * any getter.
     */
    private static final boolean DEBUG = LogUtils.DEBUG;
    private static final String TAG = "ToutiaoPresenterHelper";

    /**
     * The bean and dspRender are captured by the render, so they must stay usable for as long as
     * the presenter may still call its getters.
     */
    public static final void displayBanner(final ToutiaoAdsBean bean, MtbDspRender dspRender, BannerCallback callback) {
        // The presenter is read from the static holder at call time, and whatever the holder has
        // then receives the request.
        Presenter presenter = PresenterHolder.bannerPresenter;
        if (DEBUG) {
            LogUtils.d(TAG, "[ToutiaoPresenterHelper] displayBanner(): presenter = " + presenter);
        }

        // Each getter reads the bean's native data afresh on every call, so the presenter sees the
        // data as it is when it asks.
        BannerRender render = new BannerRender(dspRender) {

            @Override
            public boolean isDownloadApp() {
                // Interaction type 4 is the only value this render reports as an app download; any
                // other value gives false.
                return bean.getNativeADDataRef().getInteractionType() == 4;
            }

            @Override
            public String getMainImageUrl() {
                List<TTImage> imageList = bean.getNativeADDataRef().getImageList();
                String url = null;
                // Only the first image is used. An empty or null list, or a null first entry,
                // leaves the URL null rather than throwing. Unlike the gallery render, there is no
                // fallback to the icon here.
                if (!CollectionUtils.isEmpty(imageList) && imageList.get(0) != null) {
                    url = imageList.get(0).getImageUrl();
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getMainImageUrl(): " + url);
                }
                return url;
            }

            @Override
            public String getDspName() {
                // The same DSP literal is used by the request's page type and by the click
                // reporter.
                return "toutiao";
            }

            @Override
            public String getLruType() {
                // "default" is used only when there is no DSP render. Otherwise getLruType is
                // returned as is, even if it is null.
                String lruId = "default";
                if (mDspRender != null) {
                    lruId = mDspRender.getLruType();
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "getLruType() called lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }

            @Override
            public String getIconUrl() {
                // A missing icon gives a null URL, and the icon's own URL may also be null.
                TTImage icon = bean.getNativeADDataRef().getIcon();
                String url = null;
                if (icon != null) {
                    url = icon.getImageUrl();
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getIconUrl(): " + url);
                }
                return url;
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getTitle(): " + bean.getNativeADDataRef().getTitle());
                }
                return bean.getNativeADDataRef().getTitle();
            }

            @Override
            public String getContent() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getContent(): " + bean.getNativeADDataRef().getDescription());
                }
                return bean.getNativeADDataRef().getDescription();
            }

            @Override
            public boolean hasAdLogo() {
                // Reports an ad logo unconditionally; getAdLogo passes through whatever bitmap the
                // native data returns, unchecked here.
                return true;
            }

            @Override
            public Bitmap getAdLogo() {
                return bean.getNativeADDataRef().getAdLogo();
            }

            @Override
            public int getAdLogoWidth() {
                // The logo size is fixed at 20 by 25 dp, turned into pixels by dp2px.
                return DisplayUtils.dp2px(20);
            }

            @Override
            public int getAdLogoHeight() {
                return DisplayUtils.dp2px(25);
            }
        };

        // Pairs the render with the caller's callback. Any outcome reaches the caller only through
        // that callback, since this method returns nothing.
        DisplayRequest request = new DisplayRequest<BannerRender, BannerCallback>(render, callback);
        if (DEBUG) {
            LogUtils.d(TAG, "[ToutiaoPresenterHelper] displayBanner(): apply()");
        }
        presenter.apply(request);
    }

    /**
     * Works like the banner, but adds an image style and the full image list, and its main image
     * falls back to the icon.
     */
    public static final void displayGallery(final ToutiaoAdsBean bean, MtbDspRender dspRender, GalleryCallback callback) {
        Presenter presenter = PresenterHolder.galleryPresenter;
        if (DEBUG) {
            LogUtils.d(TAG, "[ToutiaoPresenterHelper] displayGallery(): presenter = " + presenter);
        }

        GalleryRender render = new GalleryRender(dspRender) {

            @Override
            public boolean isDownloadApp() {
                return bean.getNativeADDataRef().getInteractionType() == 4;
            }

            @Override
            public String getMainImageUrl() {
                List<TTImage> imageList = bean.getNativeADDataRef().getImageList();
                String url = null;
                // This differs from the banner: if the first image or its URL is null, the icon URL
                // is used instead. An empty-string URL is not null, so it is kept and the icon is
                // not tried.
                if (!CollectionUtils.isEmpty(imageList) && imageList.get(0) != null) {
                    url = imageList.get(0).getImageUrl();
                }
                if (url == null) {
                    TTImage icon = bean.getNativeADDataRef().getIcon();
                    if (icon != null) {
                        url = icon.getImageUrl();
                    }
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getMainImageUrl(): " + url);
                }
                return url;
            }

            @Override
            public String getDspName() {
                return "toutiao";
            }

            @Override
            public String getLruType() {
                // Same LRU-type rule as the banner render: "default" is used only when mDspRender
                // is null.
                String lruId = "default";
                if (mDspRender != null) {
                    lruId = mDspRender.getLruType();
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "getLruType() called lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getTitle(): " + bean.getNativeADDataRef().getTitle());
                }
                return bean.getNativeADDataRef().getTitle();
            }

            @Override
            public String getContent() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getContent(): " + bean.getNativeADDataRef().getDescription());
                }
                return bean.getNativeADDataRef().getDescription();
            }

            @Override
            public boolean hasAdLogo() {
                return true;
            }

            @Override
            public Bitmap getAdLogo() {
                return bean.getNativeADDataRef().getAdLogo();
            }

            @Override
            public int getAdLogoWidth() {
                return DisplayUtils.dp2px(20);
            }

            @Override
            public int getAdLogoHeight() {
                return DisplayUtils.dp2px(25);
            }

            // Maps the ad's image mode to the gallery image style
            @Override
            public int getImageStyle() {
                // Worked mapping: mode 2 gives style 1, mode 3 gives 2 and mode 4 gives 3; any
                // other mode gives -1.
                switch (bean.getNativeADDataRef().getImageMode()) {
                    case 2: {
                        return 1;
                    }
                    case 3: {
                        return 2;
                    }
                    case 4: {
                        return 3;
                    }
                    default:
                        return -1;
                }
            }

            @Override
            public List<String> getImageUrls() {
                // Returns a new list on each call, never null, and empty when the native data has
                // no images.
                List<String> urls = new ArrayList<>();
                List<TTImage> imageList = bean.getNativeADDataRef().getImageList();
                if (!CollectionUtils.isEmpty(imageList)) {
                    for (TTImage image : imageList) {
                        // Null entries and null or empty URLs are skipped, so the result can be
                        // shorter than the image list and its indexes need not line up with it.
                        if (image != null && !TextUtils.isEmpty(image.getImageUrl())) {
                            urls.add(image.getImageUrl());
                        }
                    }
                }
                return urls;
            }
        };

        DisplayRequest request = new DisplayRequest<GalleryRender, GalleryCallback>(render, callback);
        if (DEBUG) {
            LogUtils.d(TAG, "[ToutiaoPresenterHelper] displayGallery(): apply()");
        }
        presenter.apply(request);
    }

    /**
     * The object passed as the render is an IconPresenter that supplies only the main image, the
     * DSP name and the LRU type. It has no download flag, title or logo overrides.
     */
    public static final void displayIcon(final ToutiaoAdsBean bean, MtbDspRender dspRender, IconCallback callback) {
        Presenter presenter = PresenterHolder.iconPresenter;
        if (DEBUG) {
            LogUtils.d(TAG, "[ToutiaoPresenterHelper] displayIcon(): presenter = " + presenter);
        }

        IconPresenter render = new IconPresenter(dspRender) {

            @Override
            public String getMainImageUrl() {
                List<TTImage> imageList = bean.getNativeADDataRef().getImageList();
                String url = null;
                // The icon format still takes the first entry of the image list as its main image,
                // not the bean's icon.
                if (!CollectionUtils.isEmpty(imageList) && imageList.get(0) != null) {
                    url = imageList.get(0).getImageUrl();
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getMainImageUrl(): " + url);
                }
                return url;
            }

            @Override
            public String getDspName() {
                return "toutiao";
            }

            @Override
            public String getLruType() {
                String lruId = "default";
                if (mDspRender != null) {
                    lruId = mDspRender.getLruType();
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "getLruType() called lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }
        };

        if (DEBUG) {
            LogUtils.d(TAG, "[ToutiaoPresenterHelper] displayIcon(): apply()");
        }
        presenter.apply(new DisplayRequest<IconPresenter, IconCallback>(render, callback));
    }

    /**
     * With no parent or container, getAdjustType picks from the base layout's max height and
     * getUiType returns the plain interstitial type.
     */
    public static final void displayInterstitial(final ToutiaoAdsBean bean, MtbDspRender dspRender, FullScreenCallback callback) {
        if (DEBUG) {
            LogUtils.d(TAG, "[ToutiaoPresenterHelper] displayInterstitial()");
        }
        displayInterstitialInParent(bean, dspRender, callback, null, null);
    }

    /**
     * parent and container are captured by the render and also passed in the request. They steer
     * the adjust type and the UI type.
     */
    public static final void displayInterstitialInParent(final ToutiaoAdsBean bean, MtbDspRender dspRender, FullScreenCallback callback,
            final ViewGroup parent, final ViewGroup container) {
        Presenter presenter = PresenterHolder.interstitialPresenter;
        if (DEBUG) {
            LogUtils.d(TAG, "[ToutiaoPresenterHelper] displayInterstitial(): presenter = " + presenter);
        }

        // getAdjustType reads the captured dspRender parameter directly, while getLruType reads
        // the render's mDspRender field and checks it for null.
        InterstitialRender render = new InterstitialRender(dspRender) {

            @Override
            public boolean isDownloadApp() {
                return bean.getNativeADDataRef().getInteractionType() == 4;
            }

            @Override
            public int getAdjustType() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getAdjustType(): start");
                }
                // Without a base layout the adjust type is 0 and the views are not consulted.
                // dspRender is dereferenced here with no null check, so this path needs a non-null
                // dspRender.
                if (!dspRender.hasBaseLayout()) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[ToutiaoPresenterHelper] getAdjustType(): dspRender has no mtbBaseLayout");
                    }
                    return 0;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getAdjustType(): parent = " + parent);
                }

                // Both views must be null to size from the base layout; if either is given,
                // control falls through to 101.
                if (parent == null && container == null) {
                    MtbBaseLayout mtbBaseLayout = dspRender.getMtbBaseLayout();
                    if (DEBUG) {
                        LogUtils.d(TAG, "[ToutiaoPresenterHelper] getAdjustType(): maxHeight = " + mtbBaseLayout.getMaxHeight());
                    }
                    // Example: a base layout with max height 300 gives 102, and a max height of 0
                    // or less gives 101.
                    return mtbBaseLayout.getMaxHeight() > 0 ? 102 : 101;
                }

                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getAdjustType(): ADJUST_DEFAULT_INTERSTITIAL");
                }

                return 101;
            }

            @Override
            public String getMainImageUrl() {
                // The main image comes only from the first list entry, with no icon fallback; the
                // icon URL is offered separately through getIconUrl.
                List<TTImage> imageList = bean.getNativeADDataRef().getImageList();
                String url = null;
                if (!CollectionUtils.isEmpty(imageList) && imageList.get(0) != null) {
                    url = imageList.get(0).getImageUrl();
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getMainImageUrl(): " + url);
                }
                return url;
            }

            @Override
            public String getDspName() {
                return "toutiao";
            }

            @Override
            public String getLruType() {
                String lruId = "default";
                if (mDspRender != null) {
                    lruId = mDspRender.getLruType();
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "getLruType() called lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }

            @Override
            public String getIconUrl() {
                TTImage icon = bean.getNativeADDataRef().getIcon();
                String url = null;
                if (icon != null) {
                    url = icon.getImageUrl();
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getIconUrl(): " + url);
                }
                return url;
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getTitle(): " + bean.getNativeADDataRef().getTitle());
                }
                return bean.getNativeADDataRef().getTitle();
            }

            @Override
            public boolean hasAdLogo() {
                return true;
            }

            @Override
            public Bitmap getAdLogo() {
                return bean.getNativeADDataRef().getAdLogo();
            }

            @Override
            public int getAdLogoWidth() {
                return DisplayUtils.dp2px(20);
            }

            @Override
            public int getAdLogoHeight() {
                return DisplayUtils.dp2px(25);
            }

            @Override
            public String getUiType() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[ToutiaoPresenterHelper] getUiType(): parent = " + parent);
                }
                // Only parent decides the UI type. A null parent gives the plain interstitial type
                // even when a container is given, and any non-null parent gives the full-screen
                // type.
                return parent == null ? "ui_type_interstitial" : "ui_type_interstitial_full_screen";
            }
        };

        // Unlike the other formats, this request also carries the parent and container views to
        // the presenter.
        DisplayRequest request = new DisplayRequest<InterstitialRender, FullScreenCallback>(render, callback, parent, container);
        if (DEBUG) {
            LogUtils.d(TAG, "[ToutiaoPresenterHelper] displayInterstitial(): apply()");
        }
        presenter.apply(request);
    }
}
