/*
 * Renders a Google native content ad as a standard interstitial through
 * DfpPresenterHelper.displayInterstitial. initialize inflates the interstitial root layout and
 * finds the NativeContentAdView in it; displayView passes both views, the ad and the render object
 * to the helper with a callback. On bind success only the image view is linked to the ad. On
 * adjust success the display strategy starts, a logging resume callback is installed and success
 * is reported. Bind and adjust failures call onGeneratorFailure and image errors call
 * onImageFailed, and each of these callbacks returns at once when isDestroyed() is true.
 */
package com.renvozo.business.ads.dfp.generator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.callback.MtbReturnCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.interstitial.FullScreenCallback;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialDisplayView;
import com.renvozo.business.ads.dfp.DfpPresenterHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.R;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * DFP广告渲染类
 */
public class DfpInterstitialGenerator extends BaseDfpLayoutGenerator<InterstitialDisplayView> {
    /**
     * Read once when the class loads; when it is false, all logging in this class is skipped.
     */
    private static final boolean debug = LogUtils.isDebug;

    /**
     * 构造函数
     *
     * @param config       配置信息
     * @param dfpRequest   请求
     * @param dsp          请求的DSP
     * @param dfpInfoBean  广告信息封装类
     */
    public DfpInterstitialGenerator(ConfigInfo.Config config, DfpRequest dfpRequest,
            MtbDspRender dsp, DfpInfoBean dfpInfoBean) {
        super(config, dfpRequest, dsp, dfpInfoBean);
    }

    @Override
    protected void initialize() {
        super.initialize();
        if (debug) {
            LogUtils.d("DfpInterstitialGenerator", "[DfpInterstitialGenerator] initialize()");
        }
        // The view is inflated against the base layout's context and params, but attachToRoot is
        // false, so it is not added to that layout here.
        wrapperLayout = (ViewGroup) LayoutInflater.from(mDspRender.getMtbBaseLayout().getContext()).inflate(
                R.layout.mtb_dfp_interstital_root_view_layout, mDspRender.getMtbBaseLayout(), false);
        // The container view must be a NativeContentAdView, or the cast throws ClassCastException.
        adView = (NativeContentAdView) wrapperLayout.findViewById(R.id.mtb_dfp_ad_container);
    }

    @Override
    protected void displayView() {
        // mAdsBean and dfpNativeAd are read without null checks and must be set before displayView
        // is called.
        final NativeContentAd nativeContentAd = mAdsBean.dfpNativeAd.nativeContentAd;

        if (debug) {
            LogUtils.d("DfpInterstitialGenerator", "[DfpInterstitialGenerator] displayView()");
        }

        // display background image and register native ad view.
        DfpPresenterHelper.displayInterstitial(nativeContentAd, mDspRender, adView, wrapperLayout, new FullScreenCallback() {
            // super calls inside this anonymous class go to FullScreenCallback, not to
            // BaseDfpLayoutGenerator.
            @Override
            public void onAdjustSuccess(InterstitialDisplayView adInterstitialView, MtbDspRender mtbDspRender) {
                // Late results after destroy are ignored, so no success or failure is reported for
                // a destroyed generator.
                if (isDestroyed()) {
                    return;
                }

                if (debug) {
                    LogUtils.d("DfpInterstitialGenerator", "[DfpInterstitialGenerator] onAdjustSuccess()");
                }

                super.onAdjustSuccess(adInterstitialView, mtbDspRender);

                // Display is started before the resume callback is set and before success is
                // reported.
                adInterstitialView.getDisplayStrategy().onDisplay();

                // mtbBaseLayout is used here without the null check that getMtbCloseCallback
                // makes, so it must be set once adjust succeeds. The installed callback only logs
                // whether the ad was closed manually.
                mtbBaseLayout.setMtbResumeCallback(new MtbReturnCallback() {
                    @Override
                    public void onReturn(boolean isClosedManually) {
                        if (debug) {
                            LogUtils.d("DfpInterstitialGenerator", "[DfpInterstitialGenerator] onReturn(): closed = "
                                    + isClosedManually);
                        }
                    }
                });

                onGeneratorSuccess(adInterstitialView);
            }

            @Override
            public void onBindViewSuccess(InterstitialDisplayView adInterstitialView) {
                if (isDestroyed()) {
                    return;
                }

                if (debug) {
                    LogUtils.d("DfpInterstitialGenerator", "[DfpInterstitialGenerator] onBindViewSuccess()");
                }

                // Only the image view is bound as an asset, unlike the full-screen variant, which
                // also binds logo, headline and call to action. setNativeAd follows, so the ad is
                // linked to that view.
                super.onBindViewSuccess(adInterstitialView);

                // Set image view.
                adView.setImageView(adInterstitialView.getImageView());

                // Register native ad object.
                adView.setNativeAd(nativeContentAd);
            }

            @Override
            public void onImageDisplayException(InterstitialDisplayView adInterstitialView, ImageView imageView, String url) {
                if (isDestroyed()) {
                    return;
                }

                if (debug) {
                    LogUtils.d("DfpInterstitialGenerator", "[DfpInterstitialGenerator] onImageDisplayException()");
                }

                super.onImageDisplayException(adInterstitialView, imageView, url);
                // Image errors go through onImageFailed instead of calling
                // onGeneratorFailure directly.
                onImageFailed();
            }

            @Override
            public void onBindViewFailure(InterstitialDisplayView adInterstitialView) {
                if (isDestroyed()) {
                    return;
                }

                if (debug) {
                    LogUtils.d("DfpInterstitialGenerator", "[DfpInterstitialGenerator] onBindViewFailure()");
                }

                super.onBindViewFailure(adInterstitialView);
                // A bind failure is reported directly as a generator failure, not through
                // onImageFailed.
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(InterstitialDisplayView adInterstitialView, MtbDspRender mtbDspRender) {
                if (isDestroyed()) {
                    return;
                }

                if (debug) {
                    LogUtils.d("DfpInterstitialGenerator", "[DfpInterstitialGenerator] onAdjustFailure()");
                }

                super.onAdjustFailure(adInterstitialView, mtbDspRender);
                // An adjust failure is also reported directly as a generator failure.
                onGeneratorFailure();
            }

            @Override
            public MtbCloseCallback getMtbCloseCallback() {
                // With no base layout, the helper receives null instead of a close callback.
                if (mtbBaseLayout == null) {
                    if (debug) {
                        LogUtils.d("DfpInterstitialGenerator", "displayView getMtbCloseCallback mtbBaseLayout == null");
                    }
                    return null;
                }
                return mtbBaseLayout.getMtbCloseCallback();
            }

            @Override
            public View.OnClickListener getClickListener() {
                // Returns FullScreenCallback's listener with nothing added.
                return super.getClickListener();
            }
        });
    }
}
