/*
 * Icon template counterpart of the banner and gallery generators: AdmobPresenterHelper.displayIcon
 * lays the ad out in adView and wrapperLayout, and each IconCallback event goes to the matching
 * AdmobGenerator step, with bind success to onBound, adjust success to onShown, image errors to
 * onImageFailed and bind or adjust failures to onGeneratorFailure.
 */
package com.renvozo.business.ads.admob.ui;

import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.AdmobPresenterHelper;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.icon.IconView;

/**
 * AdMob 原生广告的 icon 模版
 */
public class AdmobIconGenerator extends AdmobGenerator<IconView> {
    public AdmobIconGenerator(ConfigInfo.Config config, AdmobRequest request, MtbDspRender dspRender, AdmobNativeAd nativeAd) {
        super(config, request, dspRender, nativeAd);
    }

    @Override
    protected void display(NativeContentAd nativeAd) {
        // adView and wrapperLayout are set by AdmobGenerator.displayView just before it calls
        // display, so both are non-null here.
        AdmobPresenterHelper.displayIcon(nativeAd, mDspRender, adView, wrapperLayout, new IconCallback() {
            @Override
            public void onBindViewSuccess(IconView view) {
                onBound(view);
            }

            @Override
            public void onBindViewFailure(IconView view) {
                onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(IconView view, ImageView imageView, String imageUrl) {
                onImageFailed();
            }

            @Override
            public void onAdjustSuccess(IconView view, MtbDspRender dspRender) {
                onShown(view);
            }

            @Override
            public void onAdjustFailure(IconView view, MtbDspRender dspRender) {
                onGeneratorFailure();
            }
        });
    }
}
