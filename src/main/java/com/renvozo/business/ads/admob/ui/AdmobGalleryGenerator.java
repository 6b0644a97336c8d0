/*
 * Shows a cached native content ad in the gallery template through
 * AdmobPresenterHelper.displayGallery. Its callback keeps the AdmobGenerator order:
 * onBindViewSuccess registers the gallery's asset views with adView via onBound, onAdjustSuccess
 * runs the display strategy and reports success via onShown, and both onBindViewFailure and
 * onAdjustFailure end in onGeneratorFailure.
 */
package com.renvozo.business.ads.admob.ui;

import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.AdmobPresenterHelper;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryView;

/**
 * AdMob 原生广告的 gallery 模版
 */
public class AdmobGalleryGenerator extends AdmobGenerator<GalleryView> {
    public AdmobGalleryGenerator(ConfigInfo.Config config, AdmobRequest request, MtbDspRender dspRender, AdmobNativeAd nativeAd) {
        super(config, request, dspRender, nativeAd);
    }

    @Override
    protected void display(NativeContentAd nativeAd) {
        AdmobPresenterHelper.displayGallery(nativeAd, mDspRender, adView, wrapperLayout, new GalleryCallback() {
            @Override
            public void onBindViewSuccess(GalleryView view) {
                onBound(view);
            }

            @Override
            public void onBindViewFailure(GalleryView view) {
                onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(GalleryView view, ImageView imageView, String imageUrl) {
                // The image URL and view are dropped here; onImageFailed is told only that an
                // image could not be displayed.
                onImageFailed();
            }

            @Override
            public void onAdjustSuccess(GalleryView view, MtbDspRender dspRender) {
                onShown(view);
            }

            @Override
            public void onAdjustFailure(GalleryView view, MtbDspRender dspRender) {
                onGeneratorFailure();
            }
        });
    }
}
