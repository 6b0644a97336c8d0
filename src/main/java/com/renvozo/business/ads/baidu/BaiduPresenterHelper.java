/*
 * Adapts a Baidu NativeResponse to the shared presenters, with one static entry point per ad
 * format: banner, gallery, icon and interstitial. Each entry point takes its presenter from
 * PresenterHolder and wraps the response in an anonymous render subclass whose getters read the
 * response whenever the presenter asks. It pairs that render with the caller's callback in a
 * DisplayRequest and passes it to presenter.apply(). Every render reports "baidu" as its DSP name
 * and takes its LRU key from the MtbDspRender. All but the icon render add a Baidu logo 20 dp
 * square.
 */
package com.renvozo.business.ads.baidu;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.core.presenter.PresenterHolder;
import com.renvozo.business.ads.core.presenter.Presenter;
import com.renvozo.business.ads.core.presenter.DisplayRequest;
import com.renvozo.business.ads.core.presenter.DisplayUtils;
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
import com.renvozo.business.ads.utils.LogUtils;

import java.util.List;

/**
 * baidu的数据适配
 */

public class BaiduPresenterHelper {

    /**
     * Captured once when the class loads, so changing LogUtils.isLogSwitch afterwards does not
     * change logging here; every log call below is skipped when it is false.
     */
    private static final boolean DEBUG = LogUtils.isLogSwitch;

    private static final String TAG = "BaiduPresenterHelper";

    /**
     * Builds a banner render over data and applies it through PresenterHolder.bannerPresenter.
     * Nothing is drawn in this method: the presenter reads the render's getters and reports
     * results through callback.
     */
    public static final void displayBanner(NativeResponse data, MtbDspRender dspRender,
            BannerCallback callback) {
        Presenter presenter = PresenterHolder.bannerPresenter;
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduPresenterHelper] displayBanner(): presenter = " + presenter);
        }
        // The render keeps a reference to data rather than copying its fields, so each getter call
        // reads the response at that moment.
        BannerRender render = new BannerRender(dspRender) {
            @Override
            public boolean isDownloadApp() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] isDownloadApp(): " + data.isDownloadApp());
                }
                return data.isDownloadApp();
            }

            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] getMainImageUrl(): "
                            + data.d());
                }
                // The banner pairs d() with the main image and c() with the icon URL, while the
                // gallery render uses c() for its main image, so the pairing differs per format.
                return data.d();
            }

            @Override
            public String getDspName() {
                return "baidu";
            }

            @Override
            public String getLruType() {
                // mDspRender comes from the render base, since this helper declares no such field.
                // When it is null the key is the literal "default", so all renders built without
                // an MtbDspRender share that one key.
                String lruId = mDspRender != null ? mDspRender.getLruId() : "default";

                if (DEBUG) {
                    LogUtils.d(TAG, "displayBanner getLruType() called lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }

            @Override
            public String getIconUrl() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] getIconUrl(): " + data.c());
                }
                return data.c();
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] getTitle(): " + data.a());
                }
                return data.a();
            }

            @Override
            public String getContent() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] getContent(): " + data.b());
                }
                return data.b();
            }

            @Override
            public boolean hasAdLogo() {
                // The logo is claimed for every banner, and its bitmap always comes from the
                // bundled mtb_baidu_logo drawable.
                return true;
            }

            @Override
            public Bitmap getAdLogo() {
                return DisplayUtils.getBitmap(R.drawable.mtb_baidu_logo);
            }

            @Override
            public int getAdLogoWidth() {
                // Width and height are both dp2px(20.0F), which keeps the logo square at 20 dp
                // whatever the screen density.
                return DisplayUtils.dp2px(20.0F);
            }

            @Override
            public int getAdLogoHeight() {
                return DisplayUtils.dp2px(20.0F);
            }
        };

        // Banner requests carry only render and callback; parent views are passed only on the
        // interstitial path.
        DisplayRequest displayRequest = new DisplayRequest<>(render, callback);

        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduPresenterHelper] displayBanner(): apply()");
        }
        presenter.apply(displayRequest);
    }

    /**
     * Same flow as displayBanner, but through galleryPresenter. The render adds an image count and
     * an image URL list and has no icon URL getter.
     */
    public static final void displayGallery(NativeResponse data, MtbDspRender dspRender,
            GalleryCallback callback) {
        Presenter presenter = PresenterHolder.galleryPresenter;
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduPresenterHelper] displayGallery(): presenter = " + presenter);
        }
        GalleryRender render = new GalleryRender(dspRender) {
            @Override
            public boolean isDownloadApp() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] isDownloadApp(): " + data.isDownloadApp());
                }
                return data.isDownloadApp();
            }

            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] getMainImageUrl(): "
                            + data.c());
                }
                // Here c() feeds the main image, whereas the banner, icon and interstitial renders
                // use d().
                return data.c();
            }

            @Override
            public String getDspName() {
                return "baidu";
            }

            @Override
            public String getLruType() {
                String lruId = mDspRender != null ? mDspRender.getLruId() : "default";

                if (DEBUG) {
                    LogUtils.d(TAG, "displayGallery getLruType() called lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] getTitle(): " + data.a());
                }
                return data.a();
            }

            @Override
            public String getContent() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] getContent(): " + data.b());
                }
                return data.b();
            }

            @Override
            public boolean hasAdLogo() {
                return true;
            }

            @Override
            public Bitmap getAdLogo() {
                return DisplayUtils.getBitmap(R.drawable.mtb_baidu_logo);
            }

            @Override
            public int getAdLogoWidth() {
                return DisplayUtils.dp2px(20.0F);
            }

            @Override
            public int getAdLogoHeight() {
                return DisplayUtils.dp2px(20.0F);
            }

            @Override
            public int getImageCount() {
                // Caps the count at three. With five URLs in g() it returns 3. With a null list or
                // fewer than three entries, for example two, it falls back to the base render's
                // count. The null check comes first so that size() is never called on null.
                if (data.g() != null && data.g().size() >= 3) {
                    return 3;
                }
                return super.getImageCount();
            }

            @Override
            public List<String> getImageUrls() {
                // The list is returned uncapped and may be null. With five URLs, getImageCount()
                // reports 3 while this list still holds 5, so callers that index it should stop at
                // getImageCount().
                return data.g();
            }
        };

        DisplayRequest displayRequest = new DisplayRequest<>(render, callback);
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduPresenterHelper] displayGallery(): apply()");
        }
        presenter.apply(displayRequest);
    }

    /**
     * Icon flow through iconPresenter. The render overrides only the main image URL, DSP name and
     * LRU key; download flag, title, content and logo are left to the IconPresenter base.
     */
    public static final void displayIcon(NativeResponse data, MtbDspRender dspRender, IconCallback callback) {
        Presenter presenter = PresenterHolder.iconPresenter;
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduPresenterHelper] displayIcon(): presenter = " + presenter);
        }
        IconPresenter render = new IconPresenter(dspRender) {
            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] getMainImageUrl(): "
                            + data.d());
                }
                return data.d();
            }

            @Override
            public String getDspName() {
                return "baidu";
            }

            @Override
            public String getLruType() {
                String lruId = mDspRender != null ? mDspRender.getLruId() : "default";

                if (DEBUG) {
                    LogUtils.d(TAG, "displayIcon getLruType() called lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }
        };

        DisplayRequest displayRequest = new DisplayRequest<>(render, callback);
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduPresenterHelper] displayIcon(): apply()");
        }
        presenter.apply(displayRequest);
    }

    /**
     * Overload with no parent views. With both parents null, getAdjustType() decides by the base
     * layout's max height and getUiType() returns "ui_type_interstitial".
     */
    public static final void displayInterstitial(NativeResponse data, MtbDspRender dspRender,
            FullScreenCallback callback) {
        displayInterstitial(data, dspRender, callback, null, null);
    }

    /**
     * Interstitial flow through interstitialPresenter. The render captures parent and extraParent
     * to pick the adjust and UI types, and both are also carried in the DisplayRequest.
     */
    public static final void displayInterstitial(NativeResponse data, MtbDspRender dspRender,
            FullScreenCallback callback, final ViewGroup parent, final ViewGroup extraParent) {
        Presenter presenter = PresenterHolder.interstitialPresenter;

        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduPresenterHelper] displayInterstitial(): presenter = " + presenter);
        }

        InterstitialRender render = new InterstitialRender(dspRender) {

            @Override
            public boolean isDownloadApp() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] isDownloadApp(): " + data.isDownloadApp());
                }
                return data.isDownloadApp();
            }

            @Override
            public int getAdjustType() {
                // Decision order, traced. Without a base layout the result is 0 and the parents
                // are not read. With a layout and both parents null, max height decides: 300 gives
                // 102 and 0 gives 101. Any non-null parent gives 101 without reading the layout.
                // This uses the captured dspRender parameter, not mDspRender, so it requires a
                // non-null dspRender.
                if (!dspRender.hasBaseLayout()) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[BaiduPresenterHelper] getAdjustType(): dspRender has no mtbBaseLayout");
                    }
                    return 0;
                }

                // 101 is the default interstitial adjust type
                if (parent == null && extraParent == null) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[BaiduPresenterHelper] getAdjustType(): has parent");
                    }
                    MtbBaseLayout mtbBaseLayout = dspRender.getMtbBaseLayout();

                    if (DEBUG) {
                        LogUtils.d(TAG, "[BaiduPresenterHelper] getAdjustType(): maxHeight = " + mtbBaseLayout.getMaxHeight());
                    }
                    return mtbBaseLayout.getMaxHeight() > 0 ? 102 : 101;
                } else {
                    // Either parent alone is enough for this branch: parent null with extraParent
                    // set still gives 101.
                    if (DEBUG) {
                        LogUtils.d(TAG, "[BaiduPresenterHelper] getAdjustType(): has no parent, adjustType = ADJUST_DEFAULT_INTERSTITIAL");
                    }
                    return 101;
                }
            }

            // As in the banner render, the main image comes from d() and the icon from c(); unlike
            // the banner render, no content getter is overridden here.
            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] getMainImageUrl(): "
                            + data.d());
                }
                return data.d();
            }

            @Override
            public String getDspName() {
                return "baidu";
            }

            @Override
            public String getLruType() {
                String lruId = mDspRender != null ? mDspRender.getLruId() : "default";

                if (DEBUG) {
                    LogUtils.d(TAG, "displayInterstitial getLruType() called lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }


            @Override
            public String getIconUrl() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] getIconUrl(): " + data.c());
                }
                return data.c();
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] getTitle(): " + data.a());
                }
                return data.a();
            }

            @Override
            public boolean hasAdLogo() {
                return true;
            }

            @Override
            public Bitmap getAdLogo() {
                return DisplayUtils.getBitmap(R.drawable.mtb_baidu_logo);
            }

            @Override
            public int getAdLogoWidth() {
                return DisplayUtils.dp2px(20.0F);
            }

            @Override
            public int getAdLogoHeight() {
                return DisplayUtils.dp2px(20.0F);
            }

            @Override
            public String getUiType() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduPresenterHelper] getUiType(): parent = " + parent);
                }
                // Only parent decides the UI type, and extraParent is not read. So parent null
                // with extraParent set yields "ui_type_interstitial", even though getAdjustType()
                // took its parent branch for the same inputs.
                return parent == null ? "ui_type_interstitial" : "ui_type_interstitial_full_screen";
            }
        };

        // This is the only request built with parent views, and both may be null when the short
        // overload is used.
        DisplayRequest displayRequest = new DisplayRequest<>(render, callback,
                parent, extraParent);

        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduPresenterHelper] displayInterstitial(): apply()");
        }
        presenter.apply(displayRequest);
    }

}
