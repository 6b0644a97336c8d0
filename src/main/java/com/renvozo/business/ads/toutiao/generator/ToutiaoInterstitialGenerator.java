/*
 * Renders a Toutiao native ad as a full-screen interstitial through
 * ToutiaoPresenterHelper.displayInterstitial. Unlike the other generators, a bind success only
 * registers the views and runs the parent handler. Success comes from onAdjustSuccess, which
 * starts impression tracking, runs the display strategy, calls onGeneratorSuccess and sets a
 * resume callback on mtbBaseLayout. The helper also asks for a close callback, taken from
 * mtbBaseLayout when it exists. Image errors go to onImageFailed, while adjust or bind failures go
 * to onGeneratorFailure. The event callbacks return early once the generator is destroyed.
 */
package com.renvozo.business.ads.toutiao.generator;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.callback.MtbReturnCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.presenter.interstitial.FullScreenCallback;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialDisplayView;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.toutiao.Toutiao;
import com.renvozo.business.ads.toutiao.ToutiaoAdsBean;
import com.renvozo.business.ads.toutiao.ToutiaoPresenterHelper;
import com.renvozo.business.ads.toutiao.ToutiaoRequest;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoInterstitialGenerator extends BaseToutiaoGenerator<InterstitialDisplayView> {

    /**
     * Own copy of the debug switch, fixed when the class loads.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    public ToutiaoInterstitialGenerator(ConfigInfo.Config config, ToutiaoRequest request, MtbDspRender dspSession, ToutiaoAdsBean adsBean, Toutiao toutiao) {
        super(config, request, dspSession, adsBean, toutiao);
    }

    /**
     * Six click views, including the close and logo views, with the image as the only creative
     * view; the root view is the SDK container and is not itself in the click list.
     */
    private void registerInterstitialViews(InterstitialDisplayView interstitialView) {
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        //可交互的View中包含创意View
        clickViews.add(interstitialView.getHeadlineView());
        clickViews.add(interstitialView.getImageView());
        creativeViews.add(interstitialView.getImageView());
        clickViews.add(interstitialView.getBodyView());
        clickViews.add(interstitialView.getAdTagView());
        clickViews.add(interstitialView.getCloseView());
        clickViews.add(interstitialView.getLogoView());

        registerInteractionViews(mAdsBean, interstitialView.getRootView(), clickViews, creativeViews);
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "[ToutiaoInterstitialGenerator] displayView()");
        }

        // Success is signalled only from onAdjustSuccess, so a bind success on its own never
        // reaches onGeneratorSuccess or starts impression tracking.
        ToutiaoPresenterHelper.displayInterstitial(mAdsBean, mDspRender, new FullScreenCallback() {
            @Override
            public View.OnClickListener getClickListener() {
                return createClickListener(mAdsBean);
            }

            @Override
            public void onImageDisplayException(InterstitialDisplayView adDisplayView, ImageView imageView, String error) {
                // Image errors after destroy are ignored.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "[ToutiaoInterstitialGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(adDisplayView, imageView, error);
                // Image errors use onImageFailed, not onGeneratorFailure.
                onImageFailed();
            }

            @Override
            public void onBindViewSuccess(InterstitialDisplayView adDisplayView) {
                // After destroy a late bind registers no views.
                if (isDestroyed()) {
                    return;
                }

                // 注册可交互的View
                registerInterstitialViews(adDisplayView);

                if (DEBUG) {
                    LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "[ToutiaoInterstitialGenerator] onBindViewSuccess()");
                }
                // No success or impression happens at this point; both wait for onAdjustSuccess.
                super.onBindViewSuccess(adDisplayView);
            }

            @Override
            public void onAdjustSuccess(InterstitialDisplayView adDisplayView, MtbDspRender dspSession) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "[ToutiaoInterstitialGenerator] onAdjustSuccess()");
                }
                // Once the parent adjust handler has run, impression tracking starts and
                // onGeneratorSuccess is called, in that order.
                super.onAdjustSuccess(adDisplayView, dspSession);

                // 开启曝光辅助类，用于监听广告的曝光行为
                adDisplayView.getImpressionHelper().startImpression();
                adDisplayView.getDisplayStrategy().onDisplay();
                // 上报曝光
                onGeneratorSuccess(adDisplayView);

                // The resume callback only logs whether the return was a close, and it is set
                // after success has been reported.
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
            public MtbCloseCallback getMtbCloseCallback() {
                // Returns null when there is no base layout, otherwise the layout's own close
                // callback, read afresh each time the helper asks.
                if (mtbBaseLayout == null) {
                    if (DEBUG) {
                        LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "displayView getMtbCloseCallback mtbBaseLayout == null");
                    }
                    return null;
                }
                return mtbBaseLayout.getMtbCloseCallback();
            }

            @Override
            public void onBindViewFailure(InterstitialDisplayView adDisplayView) {
                // A bind failure after destroy is dropped, so no failure is reported for it.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "[ToutiaoInterstitialGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(adDisplayView);
                // A bind failure runs the parent handler, then onGeneratorFailure.
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(InterstitialDisplayView adDisplayView, MtbDspRender dspSession) {
                // Late adjust failures after destroy are dropped; otherwise the generator ends as
                // failed with no impression started.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoInterstitialGenerator.class.getSimpleName(), "[ToutiaoInterstitialGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(adDisplayView, dspSession);
                // An adjust failure runs the parent handler, then onGeneratorFailure, the same as a
                // bind failure.
                onGeneratorFailure();
            }

        });
    }

}
