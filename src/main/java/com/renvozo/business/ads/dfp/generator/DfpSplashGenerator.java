/*
 * Renders a Google native content ad as a splash screen. displayView passes the ad, the render
 * object and the inherited adView and wrapperLayout to DfpPresenterHelper.displaySplash with a
 * SplashCallback. The ad is null when the bean or its native ad is missing. Bind success links the
 * image view to the ad, adjust success adds a countdown skip view to mtbBaseLayout and reports
 * success, and errors report failure or image failure. The success and failure overrides also
 * record the show result when InstallFilterHelper.isFiltered is true for the request's position.
 */
package com.renvozo.business.ads.dfp.generator;

import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.splash.SplashCallback;
import com.renvozo.business.ads.core.presenter.splash.SplashDisplayView;
import com.renvozo.business.ads.core.state.ShowStateManager;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.dfp.DfpPresenterHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * DFP开屏广告富媒体渲染类
 */
public class DfpSplashGenerator extends BaseDfpLayoutGenerator<SplashDisplayView> {
    private static final boolean debug = LogUtils.isDebug;

    /**
     * 开屏的倒计时按钮生成类
     */
    private DfpSkipButtonGenerator skipViewGenerator;

    /**
     * 构造函数
     *
     * @param config       配置信息
     * @param dfpRequest   请求
     * @param dsp          请求的DSP
     * @param dfpInfoBean  广告信息封装类
     */
    public DfpSplashGenerator(ConfigInfo.Config config, DfpRequest dfpRequest, MtbDspRender dsp, DfpInfoBean dfpInfoBean) {
        super(config, dfpRequest, dsp, dfpInfoBean);
        // This runs after super(...), so the inherited mDspRender can be read for the load
        // params.
        skipViewGenerator = new DfpSkipButtonGenerator(dfpRequest, mDspRender.getAdLoadParams());
    }

    @Override
    protected void displayView() {
        if (debug) LogUtils.d("DfpSplashGenerator", "[DfpSplashGenerator] displayView()");

        // Unlike the interstitial generators, a missing bean or dfpNativeAd gives a null ad here
        // instead of a NullPointerException. That null is passed to the helper and, on bind
        // success, to setNativeAd.
        final NativeContentAd nativeContentAd = mAdsBean == null || mAdsBean.dfpNativeAd == null ? null : mAdsBean.dfpNativeAd.nativeContentAd;
        // display background image and register native ad view.
        DfpPresenterHelper.displaySplash(nativeContentAd, mDspRender, adView, wrapperLayout, new SplashCallback() {
            // super calls in this anonymous class reach SplashCallback, not the generator's base
            // class.
            @Override
            public void onBindViewSuccess(SplashDisplayView adSplashView) {
                // Here the log line runs before the destroyed check, so it is written even for a
                // destroyed generator.
                if (debug) LogUtils.i("DfpSplashGenerator", "[DfpSplashGenerator][generator]" +
                        " onBindViewSuccess.");

                if (isDestroyed()) {
                    return;
                }

                // The image view is bound first and setNativeAd comes after it, so the ad is
                // linked to that view.
                super.onBindViewSuccess(adSplashView);

                // Set background image view.
                adView.setImageView(adSplashView.getImageView());

                // Register native ad object.
                adView.setNativeAd(nativeContentAd);
            }

            @Override
            public void onBindViewFailure(SplashDisplayView adSplashView) {
                if (debug) LogUtils.e("DfpSplashGenerator", "[DfpSplashGenerator][generator]" +
                        " onBindViewFailure.");

                if (isDestroyed()) {
                    return;
                }

                super.onBindViewFailure(adSplashView);
                // A bind failure reports generator failure, which also records a failed show for
                // filtered positions.
                onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(SplashDisplayView adSplashView, ImageView imageView, String url) {
                if (isDestroyed()) {
                    return;
                }

                if (debug) LogUtils.e("DfpSplashGenerator", "[DfpSplashGenerator][generator]" +
                        " onImageDisplayException. \nurl : " + url);

                super.onImageDisplayException(adSplashView, imageView, url);
                // Image errors go to onImageFailed, not to onGeneratorFailure, so the show-state
                // recording in onGeneratorFailure is not run from here.
                onImageFailed();
            }

            @Override
            public void onAdjustSuccess(SplashDisplayView adSplashView, MtbDspRender adDataBean) {
                if (isDestroyed()) {
                    return;
                }

                if (debug) LogUtils.i("DfpSplashGenerator", "[DfpSplashGenerator][generator]" +
                        " onAdjustSuccess.");

                super.onAdjustSuccess(adSplashView, adDataBean);

                //添加跳过按钮
                final CountDownView skipView = skipViewGenerator.createSkipView(mtbBaseLayout);
                // mtbBaseLayout is passed to createSkipView as the container, so it must be a
                // non-null MtbBaseLayout. The skip view is registered with it, then added before
                // success is reported.
                mtbBaseLayout.addView(skipView);
                onGeneratorSuccess(adSplashView);
            }

            @Override
            public void onAdjustFailure(SplashDisplayView adSplashView, MtbDspRender adDataBean) {
                if (isDestroyed()) {
                    return;
                }

                if (debug) LogUtils.e("DfpSplashGenerator", "[DfpSplashGenerator][generator]" +
                        " onAdjustFailure.");

                super.onAdjustFailure(adSplashView, adDataBean);
                onGeneratorFailure();
            }
        });
    }

    @Override
    public void onGeneratorSuccess(SplashDisplayView adSplashView) {
        // Returning before the base call means a destroyed generator neither reports success nor
        // records a show result.
        if (isDestroyed()) {
            return;
        }
        super.onGeneratorSuccess(adSplashView);
        // The log prints -1 as the position when mRequest is null.
        if (debug)
            LogUtils.d("DfpSplashGenerator", "DfpSplashGenerator onGeneratorSuccess, DFP广告渲染回调，" +
                    " mDfpRequest : " + mRequest + "\n adPositionId : " + ((mRequest == null) ? "-1" : mRequest.getAdPositionId()));

        // 是否需要记录开屏的展示成功
        if (mRequest != null && InstallFilterHelper.isFiltered(mRequest.getAdPositionId())) {
            if (debug)
                LogUtils.d("DfpSplashGenerator", "DfpSplashGenerator onGeneratorSuccess, DFP广告渲染成功，" +
                        " 开屏展示成功，记录 recordShowSuccess(true)");
            // Success writes true and failure writes false to the same ShowStateManager record,
            // only when the request exists and its position passes InstallFilterHelper.isFiltered.
            ShowStateManager.getInstance().recordShowSuccess(true);
        }
    }

    @Override
    public void onGeneratorFailure() {
        // The destroyed check also skips the show-state write below.
        if (isDestroyed()) {
            return;
        }
        super.onGeneratorFailure();
        if (debug)
            LogUtils.d("DfpSplashGenerator", "DfpSplashGenerator onGeneratorFail, DFP广告渲染回调，" +
                    " mDfpRequest : " + mRequest + "\n adPositionId : " + ((mRequest == null) ? "-1" : mRequest.getAdPositionId()));
        // 是否需要记录开屏的展示失败
        if (mRequest != null && InstallFilterHelper.isFiltered(mRequest.getAdPositionId())) {
            if (debug)
                LogUtils.d("DfpSplashGenerator", "DfpSplashGenerator onGeneratorFail, DFP广告渲染失败，" +
                        " 开屏展示失败，记录 recordShowSuccess(false)");
            // Records a failed show for a filtered position, so the last render outcome decides
            // the stored value.
            ShowStateManager.getInstance().recordShowSuccess(false);
        }
    }

}
