/*
 * Builds a full-screen interstitial from a Baidu native ad response. displayView inflates a
 * wrapper layout, finds the inner root view, and passes both to
 * BaiduPresenterHelper.displayInterstitial with a FullScreenCallback that reports each outcome
 * back to this generator. A bind success records an impression. An adjust success runs the display
 * strategy and then reports generator success. Bind and adjust failures report generator failure,
 * and an image failure reports onImageFailed. Clicks on the rendered ad come back to this
 * generator, whose onClick is inherited from BaseBaiduGenerator.
 */
package com.renvozo.business.ads.baidu.generator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.baidu.BaiduPresenterHelper;
import com.renvozo.business.ads.baidu.R;
import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.sdk.CpmRequest;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.interstitial.FullScreenCallback;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialDisplayView;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 百度全屏插屏广告生成器
 */
public class BaiduInterstitialFullScreenGenerator extends BaseBaiduGenerator<InterstitialDisplayView> {
    /**
     * Read once at class load; each log call below is wrapped in it, so when it is false the log
     * strings are never built.
     */
    private static final boolean DEBUG = LogUtils.DEBUG;

    public BaiduInterstitialFullScreenGenerator(ConfigInfo.Config config,
                                                CpmRequest adData,
                                                MtbDspRender dspRender,
                                                NativeResponse response) {
        super(config, adData, dspRender, response);
    }

    @Override
    public void displayView() {
        if (DEBUG) {
            LogUtils.debug("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] displayView()");
        }
        // A paused host layout ends the call before anything is inflated or handed to the helper,
        // so this call reports neither success nor failure.
        if (mtbBaseLayout.isPaused()) {
            if (DEBUG) {
                LogUtils.debug("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] displayView(): mtbBaseLayout is paused");
            }
            return;
        }
        // Inflated with attachToRoot false, so mtbBaseLayout only supplies layout params. The
        // wrapper is passed to the helper unattached, together with the inner root view that holds
        // the ad.
        ViewGroup wrapplerLayout = (ViewGroup) LayoutInflater.from(mtbBaseLayout.getContext()).inflate(R.layout.mtb_main_full_screen_interstitial_root_layout, mtbBaseLayout, false);
        // This inner view is the parent the helper fills with the ad, while the whole wrapper goes
        // along as the outer view.
        ViewGroup parent = wrapplerLayout.findViewById(R.id.mtb_main_interstitial_root_view);
        if (DEBUG) {
            LogUtils.debug("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] displayView(): wrapplerLayout = " + wrapplerLayout + ", parent = " + parent);
        }
        // The anonymous callback holds a reference to this generator, so each result is routed
        // through the generator's own success, failure and destroyed state.
        BaiduPresenterHelper.displayInterstitial(mAdsBean, mDspRender, new FullScreenCallback() {
            @Override
            public View.OnClickListener getClickListener() {
                // Returning the generator makes BaseBaiduGenerator.onClick the listener for the ad
                // views: it forwards the click to the Baidu response and reports it at most once.
                return BaiduInterstitialFullScreenGenerator.this;
            }

            @Override
            public void onBindViewSuccess(InterstitialDisplayView adContainer) {
                // Each callback checks isDestroyed first, so a result that arrives after teardown
                // is dropped, and FullScreenCallback's own handling is skipped as well.
                if (BaiduInterstitialFullScreenGenerator.this.isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] onBindViewSuccess()");
                }
                // Here super means FullScreenCallback's own version of the method, not the
                // generator's; it runs before the impression is recorded.
                super.onBindViewSuccess(adContainer);
                // The impression is tied to the container's content view, whereas the plain
                // interstitial generator uses getAdContainer.
                mAdsBean.recordImpression(adContainer.getContentView());
            }

            @Override
            public void onBindViewFailure(InterstitialDisplayView adContainer) {
                if (BaiduInterstitialFullScreenGenerator.this.isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(adContainer);
                // A bind failure ends this generator's attempt; the owner is told through
                // onGeneratorFailure and no display strategy runs.
                BaiduInterstitialFullScreenGenerator.this.onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(InterstitialDisplayView adContainer, ImageView imageView, String imageUrl) {
                if (BaiduInterstitialFullScreenGenerator.this.isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(adContainer, imageView, imageUrl);
                // An image failure goes to onImageFailed rather than onGeneratorFailure, so it is
                // reported separately from a failed bind or adjust.
                BaiduInterstitialFullScreenGenerator.this.onImageFailed();
            }

            @Override
            public void onAdjustSuccess(InterstitialDisplayView adContainer, MtbDspRender dspRender) {
                if (BaiduInterstitialFullScreenGenerator.this.isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] onAdjustSuccess()");
                }
                super.onAdjustSuccess(adContainer, dspRender);
                // The renderer draws before onGeneratorSuccess, so success is reported only for an
                // ad that has been rendered.
                adContainer.getDisplayStrategy().onDisplay();
                BaiduInterstitialFullScreenGenerator.this.onGeneratorSuccess(adContainer);
            }

            @Override
            public void onAdjustFailure(InterstitialDisplayView adContainer, MtbDspRender dspRender) {
                if (BaiduInterstitialFullScreenGenerator.this.isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug("BaiduInterstitialFullScreenGenerator", "[BaiduInterstitialFullScreenGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(adContainer, dspRender);
                // A failed adjust is reported the same way as a failed bind.
                BaiduInterstitialFullScreenGenerator.this.onGeneratorFailure();
            }

            @Override
            public MtbCloseCallback getMtbCloseCallback() {
                // When there is no host layout the helper gets null instead of a close callback.
                if (BaiduInterstitialFullScreenGenerator.this.mtbBaseLayout == null) {
                    if (DEBUG) {
                        LogUtils.debug("BaiduInterstitialFullScreenGenerator", "displayView getMtbCloseCallback mtbBaseLayout == null");
                    }
                    return null;
                }
                // The close callback belongs to the host layout, so closing the interstitial is
                // handled by whatever that layout has registered.
                return BaiduInterstitialFullScreenGenerator.this.mtbBaseLayout.getMtbCloseCallback();
            }

        }, parent, wrapplerLayout);

    }
}
