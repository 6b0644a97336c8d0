/*
 * Renders a Toutiao native ad as a gallery view through ToutiaoPresenterHelper.displayGallery and
 * maps the helper's callbacks onto generator success and failure. On bind it registers the root
 * and image views with the SDK before running the parent handler. It then starts impression
 * tracking, runs the display strategy and calls onGeneratorSuccess. Image errors go to
 * onImageFailed, while adjust and bind failures go to onGeneratorFailure. Every event callback
 * ignores events once the generator is destroyed.
 */
package com.renvozo.business.ads.toutiao.generator;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryView;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.toutiao.Toutiao;
import com.renvozo.business.ads.toutiao.ToutiaoAdsBean;
import com.renvozo.business.ads.toutiao.ToutiaoPresenterHelper;
import com.renvozo.business.ads.toutiao.ToutiaoRequest;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoGalleryGenerator extends BaseToutiaoGenerator<GalleryView> {

    /**
     * Own copy of the debug switch, fixed when the class loads.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    public ToutiaoGalleryGenerator(ConfigInfo.Config config, ToutiaoRequest request, MtbDspRender dspSession, ToutiaoAdsBean adsBean, Toutiao toutiao) {
        super(config, request, dspSession, adsBean, toutiao);
    }

    /**
     * Root and image are the click views and the image alone is the creative view; the root also
     * serves as the container handed to the SDK.
     */
    private void registerGalleryViews(GalleryView galleryView) {
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        clickViews.add(galleryView.getRootView());
        clickViews.add(galleryView.getImageView());
        creativeViews.add(galleryView.getImageView());
        registerInteractionViews(mAdsBean, galleryView.getRootView(), clickViews, creativeViews);
    }

    private void uploadPv(AdDisplayView adDisplayView) {
        if (DEBUG) {
            LogUtils.d(ToutiaoGalleryGenerator.class.getSimpleName(), "[ToutiaoGalleryGenerator] onGeneratorSuccess(): uploadPv");
        }
    }

    @Override
    protected void displayView() {
        // The helper asks getClickListener for the listener to attach, so clicks it wires up go
        // through the base class's first-click report and the app callback.
        ToutiaoPresenterHelper.displayGallery(mAdsBean, mDspRender, new GalleryCallback() {
            @Override
            public View.OnClickListener getClickListener() {
                return createClickListener(mAdsBean);
            }

            @Override
            public void onBindViewSuccess(GalleryView adDisplayView) {
                // Events after destroy are dropped before any view is registered or success
                // reported.
                if (isDestroyed()) {
                    return;
                }

                // 注册可交互的View
                registerGalleryViews(adDisplayView);

                // Here views are registered before the parent bind handler runs, the reverse of
                // the banner generator's order.
                super.onBindViewSuccess(adDisplayView);
                if (DEBUG) {
                    LogUtils.d(ToutiaoGalleryGenerator.class.getSimpleName(), "[ToutiaoGalleryGenerator] onBindViewSuccess()");
                }

                if (DEBUG) {
                    LogUtils.i(ToutiaoGalleryGenerator.class.getSimpleName(), "toutiao generator ready to impression mDspRender : " + mDspRender);
                }
                // 开启曝光辅助类，用于监听广告的曝光行为
                adDisplayView.getImpressionHelper().startImpression();
                // 上报曝光
                uploadPv(adDisplayView);
                // Impression tracking is started on the view's helper before onGeneratorSuccess is called.
                adDisplayView.getDisplayStrategy().onDisplay();
                onGeneratorSuccess(adDisplayView);
            }

            @Override
            public void onImageDisplayException(GalleryView adDisplayView, ImageView imageView, String error) {
                // Image errors that arrive after destroy are ignored.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoGalleryGenerator.class.getSimpleName(), "[ToutiaoGalleryGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(adDisplayView, imageView, error);
                // Image errors take the separate onImageFailed path, not onGeneratorFailure.
                onImageFailed();
            }

            @Override
            public void onAdjustFailure(GalleryView adDisplayView, MtbDspRender dspSession) {
                // A destroyed generator ignores late adjust failures rather than reporting a
                // failure.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoGalleryGenerator.class.getSimpleName(), "[ToutiaoGalleryGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(adDisplayView, dspSession);
                // Adjust and bind failures both end in onGeneratorFailure after the parent handler
                // runs.
                onGeneratorFailure();
            }

            @Override
            public void onBindViewFailure(GalleryView adDisplayView) {
                // Same destroyed guard, so a late bind failure leaves the generator's result
                // untouched.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoGalleryGenerator.class.getSimpleName(), "[ToutiaoGalleryGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(adDisplayView);
                onGeneratorFailure();
            }
        });
    }
}
