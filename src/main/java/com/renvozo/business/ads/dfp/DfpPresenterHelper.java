/*
 * Turns a loaded Google native content ad into render objects for the shared presenters in
 * PresenterHolder, with one static entry point per ad format: background, banner, gallery,
 * interstitial, full-screen interstitial, splash and icon. Each method takes its presenter from
 * PresenterHolder and builds an anonymous render subclass. The render's getters read the ad's
 * headline, body, call to action and image URLs on demand through StartupAdClient and
 * DisplayUtils. The render goes to apply() in a DisplayRequest with the caller's callback and,
 * except for icons, the container and fromClick views. The DSP name comes from the request held by
 * the MtbDspRender, and the LRU type falls back to "default" when the render has no DSP render. No
 * state is kept between calls apart from the debug flag.
 */
package com.renvozo.business.ads.dfp;

import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.DisplayRequest;
import com.renvozo.business.ads.core.presenter.DisplayUtils;
import com.renvozo.business.ads.core.presenter.Presenter;
import com.renvozo.business.ads.core.presenter.PresenterHolder;
import com.renvozo.business.ads.core.presenter.background.BackgroundCallback;
import com.renvozo.business.ads.core.presenter.background.BackgroundRender;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.banner.BannerRender;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryRender;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.icon.IconPresenter;
import com.renvozo.business.ads.core.presenter.interstitial.FullScreenCallback;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialRender;
import com.renvozo.business.ads.core.presenter.splash.SplashCallback;
import com.renvozo.business.ads.core.presenter.splash.SplashRender;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.dfp.utils.StartupAdClient;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * Display DFP Ad in presenter
 */
public final class DfpPresenterHelper {
    /**
     * Read once when the class loads. Every log call below is guarded by it, so with logging off
     * the string concatenations and the repeated ad lookups inside them are skipped.
     */
    private static final boolean debug = LogUtils.isEnabled;

    /**
     * Shows the ad as a background. Only the main image, DSP name, LRU type and adjust type are
     * overridden, so any other render value comes from BackgroundRender itself. container is where
     * the ad is drawn, and fromClick is handed through unchanged in the DisplayRequest.
     */
    public static final void displayBackground(final NativeContentAd nativeContentAd,
            MtbDspRender dspRender,
            ViewGroup container, ViewGroup fromClick, BackgroundCallback backgroundCallback) {
        // The presenter is read from a static field at call time, so whatever PresenterHolder
        // holds at that moment is used. If the field is null, apply() below throws a
        // NullPointerException.
        Presenter presenter = PresenterHolder.backgroundPresenter;
        if (debug) {
            LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] displayBackground(): presenter = " + presenter);
        }

        // The render captures nativeContentAd and dspRender instead of copying their values, so
        // each getter reads the ad again every time the presenter calls it.
        BackgroundRender render = new BackgroundRender(dspRender) {

            // Returns the fixed value 1001 whatever the ad or layout, unlike the interstitial
            // renders, which compute theirs.
            @Override
            public int getAdjustType() {
                return 1001;
            }

            // With debug on, the URL is looked up twice: once for the log line and once for the
            // return value.
            @Override
            public String getMainImageUrl() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getMainImageUrl(): " + StartupAdClient
                            .getLargeImageUrl(nativeContentAd));
                }
                return StartupAdClient.getLargeImageUrl(nativeContentAd);
            }

            // Uses the dspRender parameter directly and chains on getMtbViewRequest(), so that
            // call must return a request or this getter throws.
            @Override
            public String getDspName() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getDspName(): " + dspRender.getMtbViewRequest().getDspExactName());
                }
                return dspRender.getMtbViewRequest().getDspExactName();
            }

            // Reads the inherited mDspRender field, not the dspRender parameter. When that field
            // is null the literal "default" is returned; otherwise the result is whatever that DSP
            // render reports as its LRU type.
            @Override
            public String getLruType() {
                String lruId = (mDspRender != null) ? mDspRender.getLruType() : "default";
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "displayBackground getLruType() called" + " lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;

            }
        };

        if (debug) {
            LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] displayBackground(): apply()");
        }
        // The four-argument DisplayRequest pairs the render with backgroundCallback, the target
        // container and the fromClick view, and the presenter decides how to use them.
        presenter.apply(new DisplayRequest<>(render, backgroundCallback, container, fromClick));
    }

    /**
     * Banner variant: besides the main image, DSP name and LRU type, it exposes the ad's logo as
     * the icon, the headline as the title, the call to action as the button text and the body as
     * the content.
     */
    public static final void displayBanner(final NativeContentAd nativeContentAd, MtbDspRender dspRender,
            ViewGroup container, ViewGroup fromClick, BannerCallback callback) {
        Presenter presenter = PresenterHolder.bannerPresenter;
        if (debug) {
            LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] displayBanner(): presenter = " + presenter);
        }

        // BannerRender needs the text and icon getters below in addition to the image and naming
        // getters shared with the background render.
        BannerRender render = new BannerRender(dspRender) {
            @Override
            public String getMainImageUrl() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getMainImageUrl(): " + StartupAdClient
                            .getLargeImageUrl(nativeContentAd));
                }
                return StartupAdClient.getLargeImageUrl(nativeContentAd);
            }

            @Override
            public String getDspName() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getDspName(): " + dspRender.getMtbViewRequest().getDspExactName());
                }
                return dspRender.getMtbViewRequest().getDspExactName();
            }

            @Override
            public String getLruType() {
                String lruId = (mDspRender != null) ? mDspRender.getLruType() : "default";
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "displayBanner getLruType() called" + " lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }

            // The icon comes from the ad's logo URL, while the main image above uses the large
            // image URL.
            @Override
            public String getIconUrl() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getIconUrl(): " + StartupAdClient
                            .getLogoUrl(nativeContentAd));
                }
                return StartupAdClient.getLogoUrl(nativeContentAd);
            }

            // DisplayUtils.asString turns the ad's CharSequence headline into the String the
            // render getter returns.
            @Override
            public String getTitle() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper",
                            "[DfpPresenterHelper] getTitle(): " + DisplayUtils.asString(nativeContentAd.getHeadline()));
                }
                return DisplayUtils.asString(nativeContentAd.getHeadline());
            }

            @Override
            public String getButtonText() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getButtonText(): "+DisplayUtils.asString(nativeContentAd.getCallToAction()));
                }
                return DisplayUtils.asString(nativeContentAd.getCallToAction());
            }

            // The body text goes through the same conversion as the title and button text.
            @Override
            public String getContent() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getContent(): " + DisplayUtils.asString(nativeContentAd.getBody()));
                }
                return DisplayUtils.asString(nativeContentAd.getBody());
            }
        };

        if (debug) {
            LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] displayBanner(): apply()");
        }
        // callback receives the banner presenter's events; container and fromClick are passed
        // unchanged.
        presenter.apply(new DisplayRequest<>(render, callback, container, fromClick));
    }

    /**
     * Gallery variant: supplies title, body and button text like the banner, but overrides no icon
     * getter.
     */
    public static final void displayGallery(final NativeContentAd nativeContentAd,
            MtbDspRender dspRender, ViewGroup container,
            ViewGroup fromClick, GalleryCallback galleryCallback) {
        Presenter presenter = PresenterHolder.galleryPresenter;
        if (debug) {
            LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] displayGallery(): presenter = " + presenter);
        }

        GalleryRender render = new GalleryRender(dspRender) {
            @Override
            public String getMainImageUrl() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getMainImageUrl(): " + StartupAdClient.getLogoUrl(nativeContentAd));
                }
                return StartupAdClient.getLogoUrl(nativeContentAd);
            }

            @Override
            public String getDspName() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getDspName(): " + dspRender.getMtbViewRequest().getDspExactName());
                }
                return dspRender.getMtbViewRequest().getDspExactName();
            }

            @Override
            public String getLruType() {
                String lruId = (mDspRender != null) ? mDspRender.getLruType() : "default";
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper",
                            "displayGallery getLruType() called" + " lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }

            @Override
            public String getTitle() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper",
                            "[DfpPresenterHelper] getTitle(): " + DisplayUtils.asString(nativeContentAd.getHeadline()));
                }
                return DisplayUtils.asString(nativeContentAd.getHeadline());
            }

            @Override
            public String getContent() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper",
                            "[DfpPresenterHelper] getContent(): " + DisplayUtils.asString(nativeContentAd.getBody()));
                }
                return DisplayUtils.asString(nativeContentAd.getBody());
            }

            @Override
            public String getButtonText() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper",
                            "[DfpPresenterHelper] getButtonText(): " + DisplayUtils.asString(nativeContentAd.getCallToAction()));
                }
                return DisplayUtils.asString(nativeContentAd.getCallToAction());
            }
        };

        if (debug) {
            LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] displayGallery(): apply()");
        }
        // Same request shape as the banner, with galleryCallback as the callback.
        presenter.apply(new DisplayRequest<>(render, galleryCallback, container, fromClick));
    }

    /**
     * Interstitial shown inside parent. getAdjustType depends on the DSP render's base layout, and
     * getUiType marks the render as "ui_type_interstitial". Unlike the other entry points, it logs
     * nothing before apply().
     */
    public static final void displayInterstitial(final NativeContentAd nativeContentAd,
            MtbDspRender dspRender,
            final ViewGroup parent, ViewGroup fromClick, FullScreenCallback callback) {
        // Uses the interstitial presenter; displayInterstitialFullScreen below builds an almost
        // identical render but goes through interstitialFullScreenPresenter.
        Presenter presenter = PresenterHolder.interstitialPresenter;
        InterstitialRender render = new InterstitialRender(dspRender) {

            @Override
            public int getAdjustType() {
                // Without a base layout there is nothing to measure, so 0 is returned before
                // getMtbBaseLayout() is ever called.
                if (!dspRender.hasBaseLayout()) {
                    if (debug) {
                        LogUtils.debug("DfpPresenterHelper", "[BaiduPresenterHelper] getAdjustType(): dspRender has no mtbBaseLayout");
                    }
                    return 0;
                }
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[BaiduPresenterHelper] getAdjustType(): has parent");
                }
                // Inside this method the local shadows the parent ViewGroup parameter; getUiType
                // below still sees the outer parameter.
                MtbBaseLayout parent = dspRender.getMtbBaseLayout();
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[BaiduPresenterHelper] getAdjustType(): maxHeight = " + parent.getMaxHeight());
                }
                // A positive max height selects 102, and anything else selects 101. For example, a
                // base layout with maxHeight 480 gives 102, and one with maxHeight 0 gives 101.
                return parent.getMaxHeight() > 0 ? 102 : 101;
            }

            @Override
            public String getMainImageUrl() {
                // The main image and icon getters here skip logging and return the StartupAdClient
                // values directly.
                return StartupAdClient.getLargeImageUrl(nativeContentAd);
            }

            @Override
            public String getDspName() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getDspName(): " + dspRender.getMtbViewRequest().getDspExactName());
                }
                return dspRender.getMtbViewRequest().getDspExactName();
            }

            @Override
            public String getLruType() {
                String lruId = (mDspRender != null) ? mDspRender.getLruType() : "default";
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper",
                            "displayInterstitial getLruType() called" + " lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }

            @Override
            public String getIconUrl() {
                return StartupAdClient.getLogoUrl(nativeContentAd);
            }

            @Override
            public String getTitle() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper",
                            "[DfpPresenterHelper] getTitle(): " + DisplayUtils.asString(nativeContentAd.getHeadline()));
                }
                return DisplayUtils.asString(nativeContentAd.getHeadline());
            }

            @Override
            public String getButtonText() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper",
                            "[DfpPresenterHelper] getButtonText(): " + DisplayUtils.asString(nativeContentAd.getCallToAction()));
                }
                return DisplayUtils.asString(nativeContentAd.getCallToAction());
            }

            // parent is captured only for the log line; the returned UI type never changes.
            @Override
            public String getUiType() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[BaiduPresenterHelper] getUiType(): parent = " + String.valueOf
                            (parent));
                }
                return "ui_type_interstitial";
            }
        };

        // The outer parent ViewGroup is the container carried in the request.
        presenter.apply(new DisplayRequest<>(render, callback, parent, fromClick));
    }

    /**
     * 插屏全屏展示
     */
    public static final void displayInterstitialFullScreen(final NativeContentAd nativeContentAd,
            MtbDspRender dspRender,
            final ViewGroup parent, ViewGroup fromClick, FullScreenCallback callback) {
        // Full-screen variant: it exposes the same ad fields as displayInterstitial but uses a
        // separate presenter, adjust rule and UI type.
        Presenter presenter = PresenterHolder.interstitialFullScreenPresenter;
        InterstitialRender render = new InterstitialRender(dspRender) {

            // Returns 0 when there is no base layout and 101 otherwise. The max height is never
            // consulted here, so a layout with maxHeight 480 still yields 101, where
            // displayInterstitial would give 102.
            @Override
            public int getAdjustType() {
                if (!dspRender.hasBaseLayout()) {
                    if (debug) {
                        LogUtils.debug("DfpPresenterHelper", "[BaiduPresenterHelper] getAdjustType(): dspRender has no mtbBaseLayout");
                    }
                    return 0;
                }
                return 101;
            }

            @Override
            public String getMainImageUrl() {
                return StartupAdClient.getLargeImageUrl(nativeContentAd);
            }

            @Override
            public String getDspName() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getDspName(): " + dspRender.getMtbViewRequest().getDspExactName());
                }
                return dspRender.getMtbViewRequest().getDspExactName();
            }

            @Override
            public String getLruType() {
                String lruId = (mDspRender != null) ? mDspRender.getLruType() : "default";
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "getLruType() " + "called" +
                            " lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }

            @Override
            public String getIconUrl() {
                return StartupAdClient.getLogoUrl(nativeContentAd);
            }

            @Override
            public String getTitle() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getTitle(): " + DisplayUtils.asString(nativeContentAd.getHeadline()));
                }
                return DisplayUtils.asString(nativeContentAd.getHeadline());
            }

            @Override
            public String getButtonText() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getButtonText(): " + DisplayUtils.asString(nativeContentAd.getCallToAction()));
                }
                return DisplayUtils.asString(nativeContentAd.getCallToAction());
            }

            // This string, "ui_type_interstitial_full_screen", is what tells the render apart from
            // the plain interstitial one besides the presenter and adjust rule.
            @Override
            public String getUiType() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[BaiduPresenterHelper] getUiType(): parent = " + String.valueOf
                            (parent));
                }
                return "ui_type_interstitial_full_screen";
            }
        };
        presenter.apply(new DisplayRequest<>(render, callback, parent, fromClick));
    }

    /**
     * Splash variant: like the background one, it supplies only the large image, DSP name and LRU
     * type, with a fixed adjust type of 1002.
     */
    public static final void displaySplash(final NativeContentAd nativeContentAd, MtbDspRender dspRender, ViewGroup container,
                                           ViewGroup fromClick, SplashCallback callback) {

        Presenter presenter = PresenterHolder.splashPresenter;
        if (debug) {
            LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] displaySplash(): presenter = " + presenter);
        }

        // No title, body or button getters are overridden, so those values come from SplashRender
        // itself.
        SplashRender render = new SplashRender(dspRender) {
            @Override
            public int getAdjustType() {
                return 1002;
            }

            @Override
            public String getMainImageUrl() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getMainImageUrl(): " + StartupAdClient
                            .getLargeImageUrl(nativeContentAd));
                }
                return StartupAdClient.getLargeImageUrl(nativeContentAd);
            }

            @Override
            public String getDspName() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getDspName(): " + dspRender.getMtbViewRequest().getDspExactName());
                }
                return dspRender.getMtbViewRequest().getDspExactName();
            }

            @Override
            public String getLruType() {
                String lruId = (mDspRender != null) ? mDspRender.getLruType() : "default";
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "displaySplash getLruType() called" + " lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }
        };

        if (debug) {
            LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] displaySplash(): apply()");
        }
        presenter.apply(new DisplayRequest<>(render, callback, container, fromClick));
    }

    /**
     * Icon variant: takes no container or click view, so the DisplayRequest is built from the
     * render and callback alone, and placement is left to the icon presenter.
     */
    public static final void displayIcon(final NativeContentAd nativeContentAd, MtbDspRender dspRender, IconCallback callback) {
        Presenter presenter = PresenterHolder.iconPresenter;
        if (debug) {
            LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] displayIcon(): presenter = " + presenter);
        }

        // The icon render type is IconPresenter itself, subclassed here in the same way as the
        // other renders.
        IconPresenter render = new IconPresenter(dspRender) {
            @Override
            public int getAdjustType() {
                // Circle icons get 100 and all others 200. Because this calls isCircleImage()
                // below, the value follows the request's circle flag each time it is read.
                return isCircleImage() ? 100 : 200;
            }

            @Override
            public String getMainImageUrl() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getMainImageUrl(): " + StartupAdClient
                            .getLargeImageUrl(nativeContentAd));
                }
                return StartupAdClient.getLargeImageUrl(nativeContentAd);
            }

            @Override
            public String getDspName() {
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] getDspName(): " + dspRender.getMtbViewRequest().getDspExactName());
                }
                return dspRender.getMtbViewRequest().getDspExactName();
            }

            @Override
            public String getLruType() {
                String lruId = (mDspRender != null) ? mDspRender.getLruType() : "default";
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "displayIcon getLruType() called" + " lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }

            @Override
            public boolean isCircleImage() {
                // Casts the view request to DfpRequest, so the DSP render must hold a DfpRequest;
                // any other request type throws a ClassCastException. The flag returned is
                // whatever setCircleView stored on that request.
                DfpRequest request = (DfpRequest) dspRender.getMtbViewRequest();
                if (debug) {
                    LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] isCircleImage(): " + request.isCircleView());
                }
                return request.isCircleView();
            }
        };
        if (debug) {
            LogUtils.debug("DfpPresenterHelper", "[DfpPresenterHelper] displayIcon(): apply()");
        }
        // Two-argument DisplayRequest: no container or fromClick view is passed.
        presenter.apply(new DisplayRequest<>(render, callback));
    }
}
