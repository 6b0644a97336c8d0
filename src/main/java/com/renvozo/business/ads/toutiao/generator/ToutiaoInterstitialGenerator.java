package com.renvozo.business.ads.toutiao.generator;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.callback.MtbReturnCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.presenter.interstitial.FullScreenCallback;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialView;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.toutiao.Toutiao;
import com.renvozo.business.ads.toutiao.ToutiaoAdsBean;
import com.renvozo.business.ads.toutiao.ToutiaoPresenterHelper;
import com.renvozo.business.ads.toutiao.ToutiaoRequest;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial generator. Views are registered on bind, but impression work waits for
 * onAdjustSuccess.
 */
public class ToutiaoInterstitialGenerator extends BaseToutiaoGenerator<InterstitialView> {

    private static final boolean DEBUG = LogUtils.isEnabled;

    public ToutiaoInterstitialGenerator(ConfigInfo.Config config, ToutiaoRequest request, MtbDspRender dspSession, ToutiaoAdsBean adsBean, Toutiao toutiao) {
        super(config, request, dspSession, adsBean, toutiao);
    }

    private void registerInterstitialViews(InterstitialView interstitialView) {
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        //可交互的View中包含创意View
        clickViews.add(interstitialView.getTitleView());
        // The creative view is both clickable and creative. The close and logo views are in the
        // clickable list too, so taps on them are handed to the SDK as clicks.
        clickViews.add(interstitialView.getCreativeView());
        creativeViews.add(interstitialView.getCreativeView());
        clickViews.add(interstitialView.getDescView());
        clickViews.add(interstitialView.getAdTagView());
        clickViews.add(interstitialView.getCloseView());
        clickViews.add(interstitialView.getLogoView());

        // The root view is the container passed to the SDK for all listed views.
        registerInteractionViews(mAdsBean, interstitialView.getRootView(), clickViews, creativeViews);
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "[ToutiaoInterstitialGenerator] displayView()");
        }

        ToutiaoPresenterHelper.displayInterstitial(mAdsBean, mDspRender, new FullScreenCallback() {
            @Override
            public View.OnClickListener getClickListener() {
                return createClickListener(mAdsBean);
            }

            @Override
            public void onImageDisplayException(InterstitialView adDisplayView, ImageView imageView, String error) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "[ToutiaoInterstitialGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(adDisplayView, imageView, error);
                // Image errors use handleImageFailure, not handleFailure.
                onImageFailed();
            }

            @Override
            public void onBindViewSuccess(InterstitialView adDisplayView) {
                if (isDestroyed()) {
                    return;
                }

                // 注册可交互的View
                registerInterstitialViews(adDisplayView);

                if (DEBUG) {
                    LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "[ToutiaoInterstitialGenerator] onBindViewSuccess()");
                }
                // Bind success only registers views and calls the parent. No impression is
                // reported here, because that waits until the adjust step succeeds.
                super.onBindViewSuccess(adDisplayView);
            }

            @Override
            public void onAdjustSuccess(InterstitialView adDisplayView, MtbDspRender dspSession) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "[ToutiaoInterstitialGenerator] onAdjustSuccess()");
                }
                // Once the parent adjust handler has run, impression tracking starts and impressAd
                // is called, in that order.
                super.onAdjustSuccess(adDisplayView, dspSession);

                // 开启曝光辅助类，用于监听广告的曝光行为
                adDisplayView.getImpressionHelper().startImpression();
                // 上报曝光
                onDisplaySuccess(adDisplayView);

                // The resume callback installed here only logs whether the return was close-only.
                mtbBaseLayout.setMtbResumeCallback(new MtbReturnCallback() {
                    @Override
                    public void onReturn(boolean closeOnly) {
                        if (DEBUG) {
                            LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "[ToutiaoInterstitialGenerator] onReturn(): closed = " + closeOnly);
                        }
                    }
                });

                if (DEBUG) {
                    LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "[ToutiaoInterstitialGenerator] onAdjustSuccess(): uploadPv");
                }
            }

            @Override
            public MtbCloseCallback getCloseCallback() {
                // With no base layout attached, this returns null and the presenter gets no close
                // callback.
                if (mtbBaseLayout == null) {
                    if (DEBUG) {
                        LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "displayView getMtbCloseCallback mtbBaseLayout == null");
                    }
                    return null;
                }
                return mtbBaseLayout.getMtbCloseCallback();
            }

            @Override
            public void onBindViewFailure(InterstitialView adDisplayView) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "[ToutiaoInterstitialGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(adDisplayView);
                // A bind failure runs the parent handler, then handleFailure.
                onDisplayFailed();
            }

            @Override
            public void onAdjustFailure(InterstitialView adDisplayView, MtbDspRender dspSession) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "[ToutiaoInterstitialGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(adDisplayView, dspSession);
                // An adjust failure runs the parent handler, then handleFailure, the same as a
                // bind failure.
                onDisplayFailed();
            }

        });
    }

}
