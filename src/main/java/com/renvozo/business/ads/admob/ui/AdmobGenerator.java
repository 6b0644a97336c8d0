/*
 * Base for AdMob native templates. displayView builds a FrameLayout wrapper holding a
 * NativeContentAdView and hands the cached ad to the subclass's display; the subclass callback
 * then calls onBound to register the template's image, logo, headline, body and call-to-action
 * views with the ad view, and onShown to run the display strategy and report success.
 * wrapperLayout and adView are shared across these steps and onDestroy.
 */
package com.renvozo.business.ads.admob.ui;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.AbsGenerator;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.interstitial.AbsDisplayView;

/**
 * AdMob 模版生成器：模版放进 AdMob 的广告视图（其外包一层根布局），控件登记给 AdMob 后由展示策略放入广告布局
 */
public abstract class AdmobGenerator<V extends AbsDisplayView> extends AbsGenerator<AdmobRequest, AdmobNativeAd, V> {
    protected ViewGroup wrapperLayout;
    protected NativeContentAdView adView;

    public AdmobGenerator(ConfigInfo.Config config, AdmobRequest request, MtbDspRender dspRender, AdmobNativeAd nativeAd) {
        super(config, request, dspRender, nativeAd);
    }

    @Override
    protected void displayView() {
        // Both views take the context of mtbBaseLayout, so that layout must be set before
        // displayView runs.
        wrapperLayout = new FrameLayout(mtbBaseLayout.getContext());
        adView = new NativeContentAdView(mtbBaseLayout.getContext());
        wrapperLayout.addView(adView);
        display(mAdsBean.getNativeContentAd());
    }

    protected abstract void display(NativeContentAd nativeAd);

    protected void onBound(V view) {
        adView.setImageView(view.getImageView());
        adView.setLogoView(view.getLogoView());
        adView.setHeadlineView(view.getHeadlineView());
        adView.setBodyView(view.getBodyView());
        adView.setCallToActionView(view.getCallToActionView());
        adView.setNativeAd(mAdsBean.getNativeContentAd());
    }

    /**
     * The display strategy runs first and success is reported only after onDisplay returns.
     */
    protected void onShown(V view) {
        view.getDisplayStrategy().onDisplay();
        onGeneratorSuccess(view);
    }

    @Override
    protected void onDestroy() {
        // adView stays null if displayView never ran, in which case destroy is skipped.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
