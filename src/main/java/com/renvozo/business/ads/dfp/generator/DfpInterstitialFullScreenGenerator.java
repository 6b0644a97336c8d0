/*
 * Renders a Google native content ad as a full-screen interstitial. initialize inflates the
 * full-screen wrapper layout and finds the NativeContentAdView inside it. displayView then hands
 * the ad, the render object and both views to DfpPresenterHelper.displayInterstitialFullScreen
 * with a callback. On bind success the callback wires image, logo, headline and call-to-action
 * views into adView and registers the ad. On adjust success it starts the display strategy and
 * reports success; bind and adjust failures report failure, and image errors go to onImageFailed.
 * displayView reads the adView and wrapperLayout fields that initialize fills.
 */
package com.renvozo.business.ads.dfp.generator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.core.callback.MtbCloseCallback;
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
 * DFP广告渲染类"全屏插屏"
 */
public class DfpInterstitialFullScreenGenerator extends BaseDfpLayoutGenerator<InterstitialDisplayView> {
    /**
     * Read once when the class loads; when it is false, every log call in this class is skipped.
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
    public DfpInterstitialFullScreenGenerator(ConfigInfo.Config config, DfpRequest dfpRequest,
            MtbDspRender dsp, DfpInfoBean dfpInfoBean) {
        super(config, dfpRequest, dsp, dfpInfoBean);
    }

    @Override
    protected void initialize() {
        super.initialize();
        if (debug) {
            LogUtils.d("DfpInterstitialFullScreenGenerator",
                    "[DfpInterstitialGenerator] initialize()");
        }
        // The base layout is passed as parent with attachToRoot false, so the inflated view gets
        // layout params from that parent but is not added to it here.
        wrapperLayout = (ViewGroup) LayoutInflater.from(mDspRender.getMtbBaseLayout().getContext())
                                                  .inflate(R.layout.mtb_dfp_interstitial_full_screen_view_layout, mDspRender.getMtbBaseLayout(), false);
        // The view with id mtb_dfp_ad_container must be a NativeContentAdView, or this cast throws
        // ClassCastException.
        adView = (NativeContentAdView) wrapperLayout.findViewById(R.id.mtb_dfp_ad_container);
    }

    @Override
    protected void displayView() {
        // There are no null checks, so mAdsBean and its dfpNativeAd must already be set when
        // displayView runs, otherwise this throws NullPointerException.
        final NativeContentAd nativeContentAd = mAdsBean.dfpNativeAd.nativeContentAd;

        if (debug) {
            LogUtils.d("DfpInterstitialFullScreenGenerator",
                    "[DfpInterstitialGenerator] displayView()");
        }

        // display background image and register native ad view.
        DfpPresenterHelper.displayInterstitialFullScreen(nativeContentAd, mDspRender, adView, wrapperLayout, new FullScreenCallback() {
            // Inside this anonymous callback, super calls reach FullScreenCallback's own methods,
            // not the generator's base class.
            @Override
            public void onAdjustSuccess(InterstitialDisplayView adFullScreenView, MtbDspRender mtbDspRender) {
                // A result that arrives after destroy is dropped, so a torn-down generator reports
                // neither success nor failure from this path.
                if (isDestroyed()) {
                    return;
                }

                if (debug) {
                    LogUtils.d("DfpInterstitialFullScreenGenerator",
                            "[DfpInterstitialGenerator] onAdjustSuccess()");
                }

                super.onAdjustSuccess(adFullScreenView, mtbDspRender);

                // The view's display strategy is started before success is reported to the
                // generator.
                adFullScreenView.getDisplayStrategy().onDisplay();
                onGeneratorSuccess(adFullScreenView);
            }

            @Override
            public void onBindViewSuccess(InterstitialDisplayView adFullScreenView) {
                if (isDestroyed()) {
                    return;
                }

                if (debug) {
                    LogUtils.d("DfpInterstitialFullScreenGenerator",
                            "[DfpInterstitialGenerator] onBindViewSuccess()");
                }

                // After FullScreenCallback's own handling, the helper's image, logo, headline and
                // call-to-action views are assigned to adView. The native ad is registered last,
                // since the SDK links the ad to whichever asset views are set at that moment.
                super.onBindViewSuccess(adFullScreenView);

                // Set image view.
                adView.setImageView(adFullScreenView.getImageView());
                // Set icon view.
                adView.setLogoView(adFullScreenView.getLogoView());
                // Set title view.
                adView.setHeadlineView(adFullScreenView.getHeadlineView());
                // Set Call to action view.
                adView.setCallToActionView(adFullScreenView.getCallToActionView());

                // Register native ad object.
                adView.setNativeAd(nativeContentAd);
            }

            @Override
            public void onImageDisplayException(InterstitialDisplayView adFullScreenView, ImageView imageView, String url) {
                if (isDestroyed()) {
                    return;
                }

                if (debug) {
                    LogUtils.d("DfpInterstitialFullScreenGenerator",
                            "[DfpInterstitialGenerator] onImageDisplayException()");
                }

                super.onImageDisplayException(adFullScreenView, imageView, url);
                // Image errors go through onImageFailed instead of calling
                // onGeneratorFailure directly.
                onImageFailed();
            }

            @Override
            public void onBindViewFailure(InterstitialDisplayView adFullScreenView) {
                if (isDestroyed()) {
                    return;
                }

                if (debug) {
                    LogUtils.d("DfpInterstitialFullScreenGenerator",
                            "[DfpInterstitialGenerator] onBindViewFailure()");
                }

                super.onBindViewFailure(adFullScreenView);
                // Unlike image errors, a bind failure goes straight to onGeneratorFailure.
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(InterstitialDisplayView adFullScreenView, MtbDspRender mtbDspRender) {
                if (isDestroyed()) {
                    return;
                }

                if (debug) {
                    LogUtils.d("DfpInterstitialFullScreenGenerator",
                            "[DfpInterstitialGenerator] onAdjustFailure()");
                }

                super.onAdjustFailure(adFullScreenView, mtbDspRender);
                // An adjust failure likewise ends this render as a generator failure.
                onGeneratorFailure();
            }

            @Override
            public MtbCloseCallback getMtbCloseCallback() {
                // This returns null instead of throwing when mtbBaseLayout is not set, so the
                // helper gets no close callback in that case.
                if (mtbBaseLayout == null) {
                    if (debug) {
                        LogUtils.d("DfpInterstitialFullScreenGenerator",
                                "displayView getMtbCloseCallback mtbBaseLayout == null");
                    }
                    return null;
                }
                return mtbBaseLayout.getMtbCloseCallback();
            }

            @Override
            public View.OnClickListener getClickListener() {
                // Delegates to FullScreenCallback's listener unchanged.
                return super.getClickListener();
            }
        });
    }
}
