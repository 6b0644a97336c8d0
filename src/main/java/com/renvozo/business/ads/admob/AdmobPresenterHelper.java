/*
 * Turns a loaded AdMob NativeContentAd into something the shared ad presenters can draw, in one of
 * three layouts: banner, gallery or icon. Each entry point takes the matching static presenter
 * from PresenterHolder and builds an anonymous render subclass around the ad. It then submits that
 * render, the caller's callback and the outer and content ViewGroups as one DisplayRequest to
 * presenter.apply. The render getters keep no copies of ad fields: each call reads the captured ad
 * again through AdmobAdExtractor or DisplayUtils, so the values match the ad at the moment the
 * presenter asks.
 */
package com.renvozo.business.ads.admob;

import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.util.AdmobAdExtractor;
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
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * Static-only helper; the three display methods share no state except the presenter instances held
 * in PresenterHolder.
 */
public final class AdmobPresenterHelper {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private static final String TAG = "AdmobPresenterHelper";

    /**
     * 展示banner广告
     *
     * @param adsAgentProxy   广告请求对象
     * @param viewGroup       广告外层布局
     * @param adContainer     广告内容布局
     * @param outSideCallback 广告展示情况的回调
     */
    public static final void displayBanner(final NativeContentAd nativeContentAd, MtbDspRender adsAgentProxy, ViewGroup viewGroup, ViewGroup adContainer, final BannerCallback outSideCallback) {
        // Every banner call goes to the same PresenterHolder banner presenter, whatever ad is
        // passed in.
        final Presenter presenter = PresenterHolder.bannerPresenter;
        if (DEBUG) {
            LogUtils.logDebug(TAG, "[AdmobPresenterHelper] displayBanner(): presenter = " + presenter);
        }
        // adsAgentProxy goes to the BannerRender constructor, and the getters below close over
        // nativeContentAd, which is why that parameter is final.
        BannerRender render = new BannerRender(adsAgentProxy) {
            @Override
            public String getMainImageUrl() {
                // With DEBUG on, the extractor runs twice per call, once for the log line and once
                // for the returned value; both calls read the same ad.
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "[AdmobPresenterHelper] getMainImageUrl(): " + AdmobAdExtractor.getMainImageUrl(nativeContentAd));
                }
                return AdmobAdExtractor.getMainImageUrl(nativeContentAd);
            }

            @Override
            public String getDspName() {
                // A fixed network name; the presenter gets this literal, not anything read from
                // the ad.
                return "admob";
            }

            @Override
            public String getLruType() {
                // "default" is returned only when mDspRender is null; otherwise whatever
                // getLruType() returns is passed on, null included.
                String lruId = "default";
                if (mDspRender != null) {
                    lruId = mDspRender.getLruType();
                }
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "displayBanner getLruType() called lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }

            @Override
            public String getIconUrl() {
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "[AdmobPresenterHelper] getIconUrl(): " + AdmobAdExtractor.getIconUrl(nativeContentAd));
                }
                return AdmobAdExtractor.getIconUrl(nativeContentAd);
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "[AdmobPresenterHelper] getTitle(): " + DisplayUtils.asString(nativeContentAd.getHeadline()));
                }
                // Headline, call-to-action and body all pass through DisplayUtils.asString before
                // they reach the presenter.
                return DisplayUtils.asString(nativeContentAd.getHeadline());
            }

            @Override
            public String getButtonText() {
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "[AdmobPresenterHelper] getButtonText(): " + DisplayUtils.asString(nativeContentAd.getCallToAction()));
                }
                return DisplayUtils.asString(nativeContentAd.getCallToAction());
            }

            @Override
            public String getContent() {
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "[AdmobPresenterHelper] getContent(): " + DisplayUtils.asString(nativeContentAd.getBody()));
                }
                return DisplayUtils.asString(nativeContentAd.getBody());
            }
        };
        if (DEBUG) {
            LogUtils.logDebug(TAG, "[AdmobPresenterHelper] displayBanner(): apply()");
        }
        // Nothing is checked before submission, so null views or a null callback go to the
        // presenter unchanged.
        presenter.apply(new DisplayRequest<>(render, outSideCallback, viewGroup, adContainer));
    }

    /**
     * 展示大图
     *
     * @param adsAgentProxy   广告请求对象
     * @param viewGroup       广告外层布局
     * @param adContainer     广告内容布局
     * @param outSideCallback 广告展示情况的回调
     */
    public static final void displayGallery(final NativeContentAd nativeContentAd, MtbDspRender adsAgentProxy, ViewGroup viewGroup, ViewGroup adContainer, final GalleryCallback outSideCallback) {
        // The flow is the same as displayBanner, but it uses the gallery presenter field and a
        // GalleryRender.
        final Presenter presenter = PresenterHolder.galleryPresenter;
        if (DEBUG) {
            LogUtils.logDebug(TAG, "[AdmobPresenterHelper] displayGallery(): presenter = " + presenter);
        }
        GalleryRender render = new GalleryRender(adsAgentProxy) {
            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "[AdmobPresenterHelper] getMainImageUrl(): " + AdmobAdExtractor.getIconUrl(nativeContentAd));
                }
                return AdmobAdExtractor.getIconUrl(nativeContentAd);
            }

            @Override
            public String getDspName() {
                return "admob";
            }

            @Override
            public String getLruType() {
                // Same fallback as the banner render: "default" only when mDspRender is null.
                String lruId = "default";
                if (mDspRender != null) {
                    lruId = mDspRender.getLruType();
                }
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "displayGallery getLruType() called lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }

            @Override
            public String getTitle() {
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "[AdmobPresenterHelper] getTitle(): " + DisplayUtils.asString(nativeContentAd.getHeadline()));
                }
                return DisplayUtils.asString(nativeContentAd.getHeadline());
            }

            @Override
            public String getContent() {
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "[AdmobPresenterHelper] getContent(): " + DisplayUtils.asString(nativeContentAd.getBody()));
                }
                return DisplayUtils.asString(nativeContentAd.getBody());
            }

            @Override
            public String getButtonText() {
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "[AdmobPresenterHelper] getButtonText(): " + DisplayUtils.asString(nativeContentAd.getCallToAction()));
                }
                return DisplayUtils.asString(nativeContentAd.getCallToAction());
            }
        };
        if (DEBUG) {
            LogUtils.logDebug(TAG, "[AdmobPresenterHelper] displayGallery(): apply()");
        }
        // The diamond lets DisplayRequest take its type arguments from the gallery render and
        // GalleryCallback passed here.
        presenter.apply(new DisplayRequest<>(render, outSideCallback, viewGroup, adContainer));
    }

    /**
     * 展示icon
     *
     * @param adsAgentProxy   广告请求对象
     * @param viewGroup       广告外层布局
     * @param adContainer     广告内容布局
     * @param outSideCallback 广告展示情况的回调
     */
    public static final void displayIcon(final NativeContentAd nativeContentAd, MtbDspRender adsAgentProxy, ViewGroup viewGroup, ViewGroup adContainer, final IconCallback outSideCallback) {
        // Uses the icon presenter; unlike the other two methods, this one writes no debug line
        // before apply.
        final Presenter presenter = PresenterHolder.iconPresenter;
        if (DEBUG) {
            LogUtils.logDebug(TAG, "[AdmobPresenterHelper] displayIcon(): presenter = " + presenter);
        }
        // The icon render is an anonymous IconPresenter and overrides only the main image URL, the
        // DSP name and the LRU type; no title, button or body text is read from the ad here.
        IconPresenter render = new IconPresenter(adsAgentProxy) {
            @Override
            public String getMainImageUrl() {
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "[AdmobPresenterHelper] getMainImageUrl(): " + AdmobAdExtractor.getMainImageUrl(nativeContentAd));
                }
                return AdmobAdExtractor.getMainImageUrl(nativeContentAd);
            }

            @Override
            public String getDspName() {
                return "admob";
            }

            @Override
            public String getLruType() {
                // Same "default" fallback as the other two renders when mDspRender is null.
                String lruId = "default";
                if (mDspRender != null) {
                    lruId = mDspRender.getLruType();
                }
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "displayIcon getLruType() called lruId = " + lruId + " mDspRender = " + mDspRender);
                }
                return lruId;
            }
        };
        presenter.apply(new DisplayRequest<>(render, outSideCallback, viewGroup, adContainer));
    }
}
