/*
 * Shows a Baidu native ad as a regular interstitial. The flow matches the full-screen generator,
 * but nothing is inflated here: only the ad, the renderer and a FullScreenCallback go to
 * BaiduPresenterHelper.displayInterstitial. A bind success records an impression on the container
 * view. An adjust success runs the display strategy, installs a logging resume callback on the
 * host layout, and reports generator success. Failures report onGeneratorFailure or onImageFailed,
 * and any result that arrives after the generator is destroyed is ignored.
 */
package com.renvozo.business.ads.baidu.generator;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.baidu.BaiduPresenterHelper;
import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.callback.MtbReturnCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.sdk.CpmRequest;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.interstitial.FullScreenCallback;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialDisplayView;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 百度插屏广告生成器
 */
public class BaiduInterstitialGenerator extends BaseBaiduGenerator<InterstitialDisplayView> {
    private static final boolean DEBUG = LogUtils.DEBUG;

    public BaiduInterstitialGenerator(ConfigInfo.Config config,
                                      CpmRequest adData,
                                      MtbDspRender dspRender,
                                      NativeResponse response) {
        super(config, adData, dspRender, response);
    }

    @Override
    public void displayView() {
        if (DEBUG) {
            LogUtils.debug("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] displayView()");
        }
        // Unlike the full-screen generator this one does not check whether the host layout is
        // paused, so the helper is called in every case.
        BaiduPresenterHelper.displayInterstitial(mAdsBean, mDspRender, new FullScreenCallback() {

            @Override
            public View.OnClickListener getClickListener() {
                return BaiduInterstitialGenerator.this;
            }

            @Override
            public void onBindViewSuccess(InterstitialDisplayView adContainer) {
                // Results that arrive after destroy are dropped before FullScreenCallback's own
                // handling runs.
                if (BaiduInterstitialGenerator.this.isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] onBindViewSuccess()");
                }
                super.onBindViewSuccess(adContainer);
                // The impression is recorded on getAdContainer, not on the content view used by
                // the full-screen variant.
                mAdsBean.recordImpression(adContainer.getAdContainer());
            }

            @Override
            public void onBindViewFailure(InterstitialDisplayView adContainer) {
                if (BaiduInterstitialGenerator.this.isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(adContainer);
                // A bind failure is passed on as a generator failure and skips the display and
                // success steps.
                BaiduInterstitialGenerator.this.onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(InterstitialDisplayView adContainer, ImageView imageView, String imageUrl) {
                if (BaiduInterstitialGenerator.this.isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(adContainer, imageView, imageUrl);
                // An image load failure uses its own path, onImageFailed, rather than a general
                // failure.
                BaiduInterstitialGenerator.this.onImageFailed();
            }

            @Override
            public void onAdjustSuccess(InterstitialDisplayView adContainer, MtbDspRender dspRender) {
                if (BaiduInterstitialGenerator.this.isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] onAdjustSuccess()");
                }
                super.onAdjustSuccess(adContainer, dspRender);
                // Render first so that onGeneratorSuccess below follows a drawn ad.
                adContainer.getDisplayStrategy().onDisplay();
                if (DEBUG) {
                    LogUtils.debug("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] onAdjustSuccess(): uploadPv");
                }
                // This replaces the resume callback held by the host layout. It only logs
                // isAppFront, so coming back to the app causes no action from this generator. It
                // is set before onGeneratorSuccess, so it is already in place when success is
                // reported.
                BaiduInterstitialGenerator.this.mtbBaseLayout.setMtbResumeCallback(new MtbReturnCallback() {
                    @Override
                    public void onReturn(boolean isAppFront) {
                        if (DEBUG) {
                            LogUtils.debug("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] onReturn(): closed = " + isAppFront);
                        }
                    }
                });
                BaiduInterstitialGenerator.this.onGeneratorSuccess(adContainer);
            }

            @Override
            public void onAdjustFailure(InterstitialDisplayView adContainer, MtbDspRender dspRender) {
                if (BaiduInterstitialGenerator.this.isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug("BaiduInterstitialGenerator", "[BaiduInterstitialGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(adContainer, dspRender);
                // A failed adjust is reported the same way as a failed bind.
                BaiduInterstitialGenerator.this.onGeneratorFailure();
            }

            @Override
            public MtbCloseCallback getMtbCloseCallback() {
                // Returns null when there is no host layout, so the helper gets no close callback.
                if (BaiduInterstitialGenerator.this.mtbBaseLayout == null) {
                    if (DEBUG) {
                        LogUtils.debug("BaiduInterstitialGenerator", "displayView getMtbCloseCallback mtbBaseLayout == null");
                    }
                    return null;
                }
                return BaiduInterstitialGenerator.this.mtbBaseLayout.getMtbCloseCallback();
            }
        });
    }
}
