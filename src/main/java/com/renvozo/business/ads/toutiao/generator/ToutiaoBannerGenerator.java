/*
 * Renders a Toutiao native ad as a banner through ToutiaoPresenterHelper.displayBanner and turns
 * the helper's callback events into generator results. On a successful bind it registers the
 * headline, image, body, ad tag and root views with the SDK, then starts impression tracking. It
 * then runs the display strategy and reports onGeneratorSuccess. Image errors lead to
 * onImageFailed, while adjust or bind failures lead to onGeneratorFailure. Each event callback
 * returns early once the generator has been destroyed.
 */
package com.renvozo.business.ads.toutiao.generator;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.banner.BannerView;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.toutiao.Toutiao;
import com.renvozo.business.ads.toutiao.ToutiaoAdsBean;
import com.renvozo.business.ads.toutiao.ToutiaoPresenterHelper;
import com.renvozo.business.ads.toutiao.ToutiaoRequest;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner generator. Once the view is bound it registers the clickable views, starts impression
 * tracking and calls onGeneratorSuccess.
 */
public class ToutiaoBannerGenerator extends BaseToutiaoGenerator<BannerView> {

    /**
     * Own copy of the debug switch for this class's log calls, fixed when the class loads like the
     * base one.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    public ToutiaoBannerGenerator(ConfigInfo.Config config, ToutiaoRequest request, MtbDspRender dspSession, ToutiaoAdsBean adsBean, Toutiao toutiao) {
        super(config, request, dspSession, adsBean, toutiao);
    }

    /**
     * Only the image is a creative view, and it is also in the click list; the root view is both a
     * click view and the container handed to the SDK.
     */
    private void registerBannerViews(BannerView bannerView) {
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(bannerView.getImageView());
        //可交互的View中包含创意View
        clickViews.add(bannerView.getHeadlineView());
        clickViews.add(bannerView.getImageView());
        clickViews.add(bannerView.getBodyView());
        clickViews.add(bannerView.getAdTagView());
        clickViews.add(bannerView.getRootView());

        registerInteractionViews(mAdsBean, bannerView.getRootView(), clickViews, creativeViews);
    }

    private void uploadPv(AdDisplayView adDisplayView) {
        if (DEBUG) {
            LogUtils.d(ToutiaoBannerGenerator.class.getSimpleName(), "[ToutiaoBannerGenerator] onGeneratorSuccess(): uploadPv");
        }
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.d(ToutiaoBannerGenerator.class.getSimpleName(), "[ToutiaoBannerGenerator] displayView() start");
        }

        // The helper binds the ad to a BannerView and calls back into the methods below.
        // getClickListener hands it the base listener, so clicks on the bound view take the
        // first-click report path as well as the SDK one.
        ToutiaoPresenterHelper.displayBanner(mAdsBean, mDspRender, new BannerCallback() {
            @Override
            public View.OnClickListener getClickListener() {
                return createClickListener(mAdsBean);
            }

            @Override
            public void onBindViewSuccess(BannerView adDisplayView) {
                // Callbacks that arrive after destroy are dropped, so a late bind registers no
                // views and reports no success.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoBannerGenerator.class.getSimpleName(), "[ToutiaoBannerGenerator] onBindViewSuccess()");
                }
                // The parent handler runs first here, then views are registered, impression
                // tracking starts, and onGeneratorSuccess is called last.
                super.onBindViewSuccess(adDisplayView);

                // 注册可交互的View
                registerBannerViews(adDisplayView);

                // 开启曝光辅助类，用于监听广告的曝光行为
                adDisplayView.getImpressionHelper().startImpression();

                // 上报曝光
                uploadPv(adDisplayView);
                // Impression tracking has already started before onGeneratorSuccess is called.
                adDisplayView.getDisplayStrategy().onDisplay();
                onGeneratorSuccess(adDisplayView);
            }

            @Override
            public void onImageDisplayException(BannerView adDisplayView, ImageView imageView, String error) {
                // A late image error after destroy is ignored like the other events.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoBannerGenerator.class.getSimpleName(), "[ToutiaoBannerGenerator] onImageDisplayException(): ");
                }
                super.onImageDisplayException(adDisplayView, imageView, error);
                // Image errors go to onImageFailed, kept apart from onGeneratorFailure, which
                // covers adjust and bind failures.
                onImageFailed();
            }

            @Override
            public void onAdjustFailure(BannerView adDisplayView, MtbDspRender dspSession) {
                // Dropped after destroy; otherwise the parent handler runs and the generator ends
                // as failed, with no views registered and no impression started.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoBannerGenerator.class.getSimpleName(), "[ToutiaoBannerGenerator] onAdjustFailure(): ");
                }
                super.onAdjustFailure(adDisplayView, dspSession);
                onGeneratorFailure();
            }

            @Override
            public void onBindViewFailure(BannerView adDisplayView) {
                // Same guard as the other events, so a bind failure after destroy does not call
                // onGeneratorFailure.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoBannerGenerator.class.getSimpleName(), "[ToutiaoBannerGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(adDisplayView);
                onGeneratorFailure();
            }
        });
    }
}
