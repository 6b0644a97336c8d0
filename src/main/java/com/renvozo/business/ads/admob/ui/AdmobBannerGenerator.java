/*
 * Shows a cached native content ad in the banner template. display passes the ad, the render, the
 * ad view and its wrapper layout to AdmobPresenterHelper.displayBanner, whose callback drives the
 * shared AdmobGenerator steps: a bound view goes to onBound to be registered with the ad view, an
 * adjusted view goes to onShown for success, and a bind or adjust failure goes to
 * onGeneratorFailure.
 */
package com.renvozo.business.ads.admob.ui;

import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.AdmobPresenterHelper;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.banner.BannerView;

/**
 * AdMob 原生广告的 banner 模版
 */
public class AdmobBannerGenerator extends AdmobGenerator<BannerView> {
    public AdmobBannerGenerator(ConfigInfo.Config config, AdmobRequest request, MtbDspRender dspRender, AdmobNativeAd nativeAd) {
        super(config, request, dspRender, nativeAd);
    }

    @Override
    protected void display(NativeContentAd nativeAd) {
        AdmobPresenterHelper.displayBanner(nativeAd, mDspRender, adView, wrapperLayout, new BannerCallback() {
            @Override
            public void onBindViewSuccess(BannerView view) {
                onBound(view);
            }

            @Override
            public void onBindViewFailure(BannerView view) {
                onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(BannerView view, ImageView imageView, String imageUrl) {
                // An image display error is routed to onImageFailed rather than
                // onGeneratorFailure, so it is handled apart from bind and adjust failures.
                onImageFailed();
            }

            @Override
            public void onAdjustSuccess(BannerView view, MtbDspRender dspRender) {
                onShown(view);
            }

            @Override
            public void onAdjustFailure(BannerView view, MtbDspRender dspRender) {
                onGeneratorFailure();
            }
        });
    }
}
