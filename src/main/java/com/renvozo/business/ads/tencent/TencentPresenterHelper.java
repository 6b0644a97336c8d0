/*
 * Shows a loaded TencentAdsBean through the display pipeline: each method wraps the bean in an
 * anonymous render or display object, pairs it with the caller's callback in a DisplayRequest and
 * passes it to a presenter's apply. Banner and gallery show the SDK-rendered express view with a
 * fixed logo, while icon and interstitial read their fields from the bean's unified native data,
 * so the bean must hold the matching kind. Banner, gallery and icon use presenters kept in
 * PresenterHolder; interstitial builds a new InterstitialPresenter per call.
 */
package com.renvozo.business.ads.tencent;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.dsp.MtbDspRender;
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
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.tencent.interstitial.InterstitialCallback;
import com.renvozo.business.ads.tencent.interstitial.InterstitialDisplay;
import com.renvozo.business.ads.tencent.interstitial.InterstitialPresenter;
import com.renvozo.business.ads.utils.LogUtils;

public final class TencentPresenterHelper {
    private static final String TAG = "TencentPresenterHelper";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * The bean must carry an express view. getView hands that view over as the whole ad, ignoring
     * the frame it is given, and the title, icon, image and content getters all return null.
     */
    public static final void displayBanner(final TencentAdsBean bean, MtbDspRender dspRender,
                                            BannerCallback callback) {

        Presenter presenter = PresenterHolder.bannerPresenter;
        if (DEBUG) {
            LogUtils.debug(TAG, "[TencentPresenterHelper] displayBanner(): presenter = " + presenter);
        }

        final BannerRender bannerPresenter = new BannerRender(dspRender) {
            @Override
            public String getDspName() {
                return "gdt";
            }

            @Override
            public String getLruType() {
                // Uses the render's LRU id, falling back to "default" when the wrapper was built
                // without an MtbDspRender.
                String lruType = mDspRender != null ? mDspRender.getLruId() : "default";
                if (DEBUG) {
                    LogUtils.debug(TAG, "getLruType() called lruId = " + lruType + " mDspRender = " + mDspRender);
                }
                return lruType;
            }

            @Override
            public boolean needRelayout() {
                // No relayout is asked for, so the SDK-rendered view is used as it is.
                return false;
            }

            @Override
            public View getView(FrameLayout frameLayout) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "getView() called with: frameLayout = [" + frameLayout + "]");
                }
                return bean.getNativeExpressADView();
            }

            @Override
            public int getAdLogoWidth() {
                // The logo box is 20 by 25 dp, converted to pixels on each call, and drawn with
                // the bundled ad-logo drawable.
                return DisplayUtils.dp2px(20.0F);
            }

            @Override
            public int getAdLogoHeight() {
                return DisplayUtils.dp2px(25.0F);
            }

            @Override
            public Bitmap getAdLogo() {
                return DisplayUtils.getBitmap(R.drawable.mtb_gdt_tag_ad_logo);
            }

            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public String getIconUrl() {
                return null;
            }

            @Override
            public String getMainImageUrl() {
                return null;
            }

            @Override
            public String getContent() {
                return null;
            }

            @Override
            public boolean isDownloadApp() {
                return false;
            }
        };
        DisplayRequest request = new DisplayRequest<>(bannerPresenter, callback);

        if (DEBUG) {
            LogUtils.debug(TAG, "[TencentPresenterHelper] displayBanner(): apply()");
        }
        // The request goes to the banner presenter read from PresenterHolder at the start of this
        // call.
        presenter.apply(request);
    }

    /**
     * 调用PresenterHolder展示Tencent Gallery广告
     */
    public static final void displayGallery(final TencentAdsBean bean, MtbDspRender dspRender,
                                            GalleryCallback callback) {
        //展现广告
        Presenter presenter = PresenterHolder.galleryPresenter;
        if (DEBUG) {
            LogUtils.debug(TAG, "[TencentPresenterHelper] displayGallery(): presenter = " + presenter);
        }

        // Same shape as the banner render, but it goes to the gallery presenter and has no content
        // getter; the bean again needs an express view.
        final GalleryRender galleryPresenter = new GalleryRender(dspRender) {
            @Override
            public String getDspName() {
                return "gdt";
            }

            @Override
            public String getLruType() {
                String lruType = mDspRender != null ? mDspRender.getLruId() : "default";
                if (DEBUG) {
                    LogUtils.debug(TAG, "getLruType() called lruId = " + lruType + " mDspRender = " + mDspRender);
                }
                return lruType;
            }

            @Override
            public boolean needRelayout() {
                return false;
            }

            @Override
            public View getView(FrameLayout frameLayout) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "getView() called with: frameLayout = [" + frameLayout + "]");
                }
                return bean.getNativeExpressADView();
            }

            @Override
            public int getAdLogoWidth() {
                return DisplayUtils.dp2px(20.0F);
            }

            @Override
            public int getAdLogoHeight() {
                return DisplayUtils.dp2px(25.0F);
            }

            @Override
            public Bitmap getAdLogo() {
                return DisplayUtils.getBitmap(R.drawable.mtb_gdt_tag_ad_logo);
            }

            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public String getIconUrl() {
                return null;
            }

            @Override
            public String getMainImageUrl() {
                return null;
            }

            @Override
            public boolean isDownloadApp() {
                return false;
            }
        };
        DisplayRequest request = new DisplayRequest<>(galleryPresenter, callback);
        if (DEBUG) {
            LogUtils.debug(TAG, "[TencentPresenterHelper] displayGallery(): apply()");
        }
        // Applied to the gallery presenter read from PresenterHolder at the start of this call.
        presenter.apply(request);
    }


    /**
     * 展现Icon接口
     *
     * @param bean     广告数据
     */

    public static final void displayIcon(final TencentAdsBean bean, MtbDspRender dspRender,
                                          IconCallback callback) {
        Presenter presenter = PresenterHolder.iconPresenter;
        if (DEBUG) {
            LogUtils.debug(TAG, "[TencentPresenterHelper] displayIcon(): presenter = " + presenter);
        }

        // Only the dsp name, LRU type and main image URL are overridden; everything else comes
        // from IconPresenter. The image URL is read from the bean's unified data each time it is
        // asked for, so the bean needs unified data.
        IconPresenter presenterObj = new IconPresenter(dspRender) {
            @Override
            public String getDspName() {
                return "gdt";
            }

            @Override
            public String getLruType() {
                String lruType = mDspRender != null ? mDspRender.getLruId() : "default";
                if (DEBUG) {
                    LogUtils.debug(TAG, "getLruType() called lruId = " + lruType + " mDspRender = " + mDspRender);
                }
                return lruType;
            }


            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[TencentPresenterHelper] getMainImageUrl(): " + bean.getNativeUnifiedADData().getImgUrl());
                }
                return bean.getNativeUnifiedADData().getImgUrl();
            }
        };
        if (DEBUG) {
            LogUtils.debug(TAG, "[TencentPresenterHelper] displayIcon(): apply()");
        }
        // The icon presenter from PresenterHolder receives the wrapper paired with the caller's
        // callback.
        presenter.apply(new DisplayRequest<>(presenterObj, callback));
    }

    /**
     * 展现普通插屏广告
     */
    public static final void displayInterstitial(final TencentAdsBean bean, MtbDspRender dspRender, InterstitialCallback callback) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[TencentPresenterHelper] displayInterstitial()");
        }
        // Passing null for both parent and container selects ui type "ui_type_interstitial" and,
        // when a base layout exists, adjust type 101 or 102 depending on its max height.
        displayInterstitial(bean, dspRender, callback, null, null);
    }

    /**
     * 展现插屏广告，可以展示普通插屏和全屏插屏(参数parent，container)
     *
     * @param parent    当parent和container为null时，普通插屏展示；当parent和container不为null时，全屏插屏展示
     * @param container 当parent和container为null时，普通插屏展示；当parent和container不为null时，全屏插屏展示
     */
    public static final void displayInterstitial(final TencentAdsBean bean, MtbDspRender dspRender,
                                                  InterstitialCallback callback, final ViewGroup parent, final ViewGroup container) {
        //展现广告
        Presenter presenter = new InterstitialPresenter();
        if (DEBUG) {
            LogUtils.debug(TAG, "[TencentPresenterHelper] displayInterstitial(): presenter = " + presenter);
        }

        // Title, icon URL, image URL and app-download status are read from the bean's unified data
        // each time they are asked for, not copied when the display is built.
        final InterstitialDisplay interstitial = new InterstitialDisplay(dspRender) {
            @Override
            public String getDspName() {
                return "gdt";
            }

            @Override
            public String getLruType() {
                String lruType = mDspRender != null ? mDspRender.getLruId() : "default";
                if (DEBUG) {
                    LogUtils.debug(TAG, "getLruType() called lruId = " + lruType + " mDspRender = " + mDspRender);
                }
                return lruType;
            }


            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[TencentPresenterHelper] getMainImageUrl(): " + bean.getNativeUnifiedADData().getImgUrl());
                }
                return bean.getNativeUnifiedADData().getImgUrl();
            }

            @Override
            public String getIconUrl() {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[TencentPresenterHelper] getIconUrl(): " + bean.getNativeUnifiedADData().getIconUrl());
                }
                return bean.getNativeUnifiedADData().getIconUrl();
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[TencentPresenterHelper] getTitle(): " + bean.getNativeUnifiedADData().getTitle());
                }
                return bean.getNativeUnifiedADData().getTitle();
            }

            @Override
            public boolean needRelayout() {
                return false;
            }

            @Override
            public Bitmap getAdLogo() {
                // No logo bitmap is supplied, although a 20 by 25 dp logo size is still reported.
                return null;
            }

            @Override
            public int getAdLogoWidth() {
                return DisplayUtils.dp2px(20.0F);
            }

            @Override
            public int getAdLogoHeight() {
                return DisplayUtils.dp2px(25.0F);
            }

            @Override
            public int getAdjustType() {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[TencentPresenterHelper] getAdjustType(): start");
                }
                if (!dspRender.hasBaseLayout()) {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[TencentPresenterHelper] getAdjustType(): dspRender has no mtbBaseLayout");
                    }
                    return 0;
                }

                if (DEBUG) {
                    LogUtils.debug(TAG, "[TencentPresenterHelper] getAdjustType(): parent = " + parent);
                }

                if (parent == null && container == null) {
                    MtbBaseLayout mtbBaseLayout = dspRender.getMtbBaseLayout();
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[TencentPresenterHelper] getAdjustType(): maxHeight = " + mtbBaseLayout.getMaxHeight());
                    }
                    return mtbBaseLayout.getMaxHeight() > 0 ? 102 : 101;
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "[TencentPresenterHelper] getAdjustType(): ADJUST_DEFAULT_INTERSTITIAL");
                }
                return 101;
            }

            @Override
            public String getUiType() {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[TencentPresenterHelper] getUiType(): parent = " + parent);
                }
                return parent == null ? "ui_type_interstitial" : "ui_type_interstitial_full_screen";
            }

            @Override
            public boolean isDownloadApp() {
                // Whether the ad downloads an app comes from the unified data's isAppAd.
                return bean.getNativeUnifiedADData().isAppAd();
            }
        };
        // parent and container ride on the request along with the display object and callback.
        DisplayRequest request = new DisplayRequest<>(interstitial, callback, parent, container);

        if (DEBUG) {
            LogUtils.debug(TAG, "[TencentPresenterHelper] displayInterstitial(): apply()");
        }
        presenter.apply(request);
    }

}
