/*
 * Turns a Baidu NativeResponse into a multi-image gallery view. displayView hands the response to
 * BaiduPresenterHelper.displayGallery with a callback that feeds bind success, image errors,
 * adjust failures and bind failures back into the generator. A successful bind marks the view
 * displayed and runs onGeneratorSuccess, which records the impression on the root view and may add
 * a skip button. Every handler first checks isDestroyed() and returns early once it is true, so
 * late presenter results are dropped.
 */
package com.renvozo.business.ads.baidu.generator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.baidu.BaiduPresenterHelper;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.sdk.CpmRequest;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryView;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.utils.LogUtils;

public class BaiduGalleryGenerator extends BaseBaiduGenerator<GalleryView> {
    private static final boolean DEBUG = LogUtils.isLogSwitch;
    private static final String TAG = "BaiduGalleryGenerator";

    /**
     * Only forwards to the base constructor. mAdsBean is later cast to NativeResponse, so it must
     * hold one.
     */
    public BaiduGalleryGenerator(ConfigInfo.Config config, CpmRequest cpmRequest, MtbDspRender dspRender,
            NativeResponse data) {
        super(config, cpmRequest, dspRender, data);
    }

    /**
     * Ignored once canceled. The base success handler runs before the root view is passed to the
     * response's recordImpression().
     */
    @Override
    public void onGeneratorSuccess(GalleryView instantiate) {
        if (isDestroyed()) {
            return;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduGalleryGenerator] onGeneratorSuccess()");
        }
        super.onGeneratorSuccess(instantiate);
        ViewGroup rootView = instantiate.getRootView();
        ((NativeResponse) mAdsBean).recordImpression(rootView);
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduGalleryGenerator] onGeneratorSuccess(): uploadPv");
        }
        // The skip button is added to mtbBaseLayout only for ad positions that InstallFilterHelper
        // filters.
        if (InstallFilterHelper.isFiltered(mConfig.getConfigInfo().getAdPositionId())) {
            if (DEBUG) {
                LogUtils.d(TAG, "[BaiduGalleryGenerator] onGeneratorSuccess(): generate splash skip button");
            }
            // The cast requires mRequest to hold a CpmRequest, and the load params come from
            // mDspRender.
            BaiduSkipButtonGenerator baiduSkipButtonGenerator = new BaiduSkipButtonGenerator((CpmRequest) mRequest, mDspRender.getAdLoadParams());
            // The skip view is added to mtbBaseLayout only after the impression has been recorded.
            baiduSkipButtonGenerator.generateSkipView(mtbBaseLayout);
        }
    }

    @Override
    public void displayView() {
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduGalleryGenerator] displayView()");
        }
        BaiduPresenterHelper.displayGallery(((NativeResponse) mAdsBean), mDspRender, new GalleryCallback() {

            @Override
            public View.OnClickListener getClickListener() {
                // Returning the generator routes clicks on the gallery to its onClick.
                return BaiduGalleryGenerator.this;
            }

            @Override
            public void onBindViewSuccess(GalleryView instantiate) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduGalleryGenerator] onBindViewSuccess()");
                }
                super.onBindViewSuccess(instantiate);
                // onDisplay() runs before onGeneratorSuccess, so the display strategy hears of the
                // bind before the impression is recorded.
                instantiate.getDisplayStrategy().onDisplay();
                onGeneratorSuccess(instantiate);
            }

            @Override
            public void onImageDisplayException(GalleryView instantiate, ImageView imageView, String imageUrl) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduGalleryGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(instantiate, imageView, imageUrl);
                // Image failures use onImageFailed; bind and adjust failures use onGeneratorFailure.
                onImageFailed();
            }

            @Override
            public void onAdjustFailure(GalleryView instantiate, MtbDspRender dspRender) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduGalleryGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(instantiate, dspRender);
                // Adjust and bind failures both end in onGeneratorFailure, so the generator cannot
                // tell which one occurred.
                onGeneratorFailure();
            }

            @Override
            public void onBindViewFailure(GalleryView instantiate) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduGalleryGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(instantiate);
                onGeneratorFailure();
            }
        });
    }
}
