/*
 * Renders a DFP native content ad into the gallery template. displayView hands the ad, the render,
 * the ad view and the root layout to the presenter helper. The callback it supplies registers the
 * gallery's text and logo views on the ad view, attaches the ad, runs an optional display strategy
 * and reports success. Bind and adjust failures report generator failure, which clears the cached
 * ad, while image errors report an image failure only. Every callback does nothing if the activity
 * is no longer alive.
 */
package com.renvozo.business.ads.dfp.generator;

import android.widget.ImageView;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.DspRenderStrategy;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryView;
import com.renvozo.business.ads.dfp.DfpPresenterHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 组图模版代码
 * 负责将DFP原生广告数据绑定到组图模版上
 */
public class DfpGalleryGenerator extends BaseDfpLayoutGenerator<GalleryView> {
    private static final boolean DEBUG = LogUtils.isDebug;
    private static final String TAG = "DfpGalleryGenerator";

    public DfpGalleryGenerator(ConfigInfo.Config config, DfpRequest request, MtbDspRender dspRender, DfpInfoBean bean) {
        super(config, request, dspRender, bean);
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.d(TAG, "[DfpGalleryGenerator] displayView()");
        }
        // Uses the same root layout and ad view as the other templates, passed to displayGallery.
        DfpPresenterHelper.displayGallery(mAdsBean.dfpNativeAd.nativeContentAd, mDspRender, adView,
                wrapperLayout, new GalleryCallback() {
                    @Override
                    public void onBindViewSuccess(GalleryView view) {
                        // Once the activity is gone, nothing is bound and neither success nor
                        // failure is reported.
                        if (isActivityNotAlive()) {
                            return;
                        }
                        super.onBindViewSuccess(view);
                        if (DEBUG) {
                            LogUtils.d(TAG, "[DfpGalleryGenerator] onBindViewSuccess()");
                        }
                        // Four asset views are registered: logo, headline, body and call to
                        // action. Unlike the banner and background templates, no image view is set
                        // on the ad view.
                        adView.setLogoView(view.getLogoView());
                        adView.setHeadlineView(view.getHeadlineView());
                        adView.setBodyView(view.getBodyView());
                        adView.setCallToActionView(view.getCallToActionView());
                        // Unlike the banner, this reads mAdsBean when the callback runs, so
                        // mAdsBean must still be set at that point.
                        adView.setNativeAd(mAdsBean.dfpNativeAd.nativeContentAd);
                        // When a display strategy is present, its onDisplay runs after the ad is
                        // attached and before success is reported.
                        DspRenderStrategy renderStrategy = view.getDisplayStrategy();
                        if (renderStrategy != null) {
                            renderStrategy.onDisplay();
                        }
                        onGeneratorSuccess(view);
                    }

                    @Override
                    public void onImageDisplayException(GalleryView view, ImageView imageView, String imageUrl) {
                        if (isActivityNotAlive()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d(TAG, "[DfpGalleryGenerator] onImageDisplayException()");
                        }
                        super.onImageDisplayException(view, imageView, imageUrl);
                        // An image error goes to onImageFailed, and this class leaves the
                        // cached ad in place.
                        onImageFailed();
                    }

                    @Override
                    public void onBindViewFailure(GalleryView view) {
                        if (isActivityNotAlive()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d(TAG, "[DfpGalleryGenerator] onBindViewFailure()");
                        }
                        super.onBindViewFailure(view);
                        // A bind failure reports generator failure, which removes the cached ad
                        // for the request's unit id.
                        onGeneratorFailure();
                    }

                    @Override
                    public void onAdjustFailure(GalleryView view, MtbDspRender render) {
                        if (isActivityNotAlive()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d(TAG, "[DfpGalleryGenerator] onAdjustFailure()");
                        }
                        super.onAdjustFailure(view, render);
                        // An adjust failure is handled the same way as a bind failure.
                        onGeneratorFailure();
                    }
                });
    }
}
