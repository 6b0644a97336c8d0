/*
 * Renders a DFP native content ad into the banner template. initialize adds padding around the
 * inherited root layout. displayView captures the ad and hands it, together with the ad view and
 * the root layout, to the presenter helper. When binding succeeds, the banner's image, logo,
 * headline, body and call-to-action views are registered on the ad view, the ad is attached, an
 * optional display strategy runs, and success is reported. Bind and adjust failures report
 * generator failure, and image errors report an image failure, each skipped once the activity is
 * no longer alive.
 */
package com.renvozo.business.ads.dfp.generator;

import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.DspRenderStrategy;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.banner.BannerView;
import com.renvozo.business.ads.dfp.DfpPresenterHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * Banner模版代码
 * 负责将DFP原生广告数据绑定到Banner模版上
 */
public class DfpBannerGenerator extends BaseDfpLayoutGenerator<BannerView> {
    private static final boolean DEBUG = LogUtils.isDebug;
    private static final String TAG = "DfpBannerGenerator";

    public DfpBannerGenerator(ConfigInfo.Config config, DfpRequest request, MtbDspRender dspRender, DfpInfoBean bean) {
        super(config, request, dspRender, bean);
    }

    @Override
    protected void initialize() {
        // wrapperLayout is inflated in the base initialize, so that call must come first or the
        // padding step would dereference null.
        super.initialize();
        // The same 10 dp value, converted to pixels for this context, pads all four sides of the
        // root layout and insets the ad view inside it.
        int paddingValue = UIUtils.dpToPx(wrapperLayout.getContext(), 10.0F);
        wrapperLayout.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
    }

    @Override
    protected void displayView() {
        // The ad is captured in a final local, so the callbacks keep this instance even if
        // destroy() later clears mAdsBean.
        final NativeContentAd nativeAd = mAdsBean.dfpNativeAd.nativeContentAd;
        if (DEBUG) {
            LogUtils.d(TAG, "[DfpBannerGenerator] displayView()");
        }
        DfpPresenterHelper.displayBanner(nativeAd, mDspRender, adView, wrapperLayout, new BannerCallback() {
            @Override
            public void onBindViewSuccess(BannerView view) {
                if (isActivityNotAlive()) {
                    return;
                }
                super.onBindViewSuccess(view);
                // All five asset views are registered before the ad is attached with setNativeAd.
                adView.setImageView(view.getImageView());
                adView.setLogoView(view.getLogoView());
                adView.setHeadlineView(view.getHeadlineView());
                adView.setBodyView(view.getBodyView());
                adView.setCallToActionView(view.getCallToActionView());
                adView.setNativeAd(nativeAd);
                // The display strategy is optional. When one is present, its onDisplay runs after
                // binding and before success is reported.
                DspRenderStrategy renderStrategy = view.getDisplayStrategy();
                if (renderStrategy != null) {
                    renderStrategy.onDisplay();
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "generatorDFPView DFP content广告展现完成.\ngeneratorDFPView START.");
                }
                onGeneratorSuccess(view);
            }

            @Override
            public void onImageDisplayException(BannerView view, ImageView imageView, String imageUrl) {
                if (isActivityNotAlive()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[DfpBannerGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(view, imageView, imageUrl);
                // An image load error reports an image failure rather than a generator failure, so
                // the cached ad is not removed on this path.
                onImageFailed();
            }

            @Override
            public void onBindViewFailure(BannerView view) {
                if (isActivityNotAlive()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[DfpBannerGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(view);
                // A bind failure reports generator failure, which removes the cached ad for the
                // unit.
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(BannerView view, MtbDspRender render) {
                if (isActivityNotAlive()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[DfpBannerGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(view, render);
                // An adjust failure is handled the same way as a bind failure.
                onGeneratorFailure();
            }
        });
    }
}
