/*
 * Turns a Baidu NativeResponse into a banner view. displayView hands the response to
 * BaiduPresenterHelper.displayBanner with a callback that routes bind success, image errors,
 * adjust failures and bind failures back into the generator. A successful bind marks the view
 * displayed and runs onGeneratorSuccess, which records the impression and may add a skip button.
 * Each handler checks isDestroyed() first and returns early once it is true, so late presenter
 * results are dropped.
 */
package com.renvozo.business.ads.baidu.generator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.baidu.BaiduPresenterHelper;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.sdk.CpmRequest;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.banner.BannerView;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * generate bannerView
 */

public class BaiduBannerGenerator extends BaseBaiduGenerator<BannerView> {
    private static final boolean DEBUG = LogUtils.isLogSwitch;
    private static final String TAG = "BaiduBannerGenerator";

    /**
     * Adds nothing to the base constructor. Later code casts mAdsBean to NativeResponse, so
     * mAdsBean must hold one.
     */
    public BaiduBannerGenerator(ConfigInfo.Config config, CpmRequest cpmRequest, MtbDspRender dspRender,
            NativeResponse data) {
        super(config, cpmRequest, dspRender, data);
    }

    /**
     * Runs after the banner view is bound and does nothing once canceled. The base success handler
     * runs first, then the response's recordImpression() receives the root view.
     */
    @Override
    public void onGeneratorSuccess(BannerView instantiate) {
        if (isDestroyed()) {
            return;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduBannerGenerator] onGeneratorSuccess(): ");
        }
        super.onGeneratorSuccess(instantiate);
        ViewGroup rootView = instantiate.getRootView();
        ((NativeResponse) mAdsBean).recordImpression(rootView);
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduBannerGenerator] onGeneratorSuccess(): uploadPv");
        }
        // A skip button is generated into mtbBaseLayout only when InstallFilterHelper filters this
        // ad position.
        if (InstallFilterHelper.isFiltered(mConfig.getConfigInfo().getAdPositionId())) {
            if (DEBUG) {
                LogUtils.d(TAG,
                        "[BaiduBannerGenerator] onGeneratorSuccess(): splash ad generate skip button");
            }
            // mRequest is cast to CpmRequest here, so it must hold one; the skip button also gets
            // its load params from mDspRender.
            BaiduSkipButtonGenerator baiduSkipButtonGenerator = new BaiduSkipButtonGenerator((CpmRequest) mRequest, mDspRender.getAdLoadParams());
            // The skip view goes into mtbBaseLayout only after the impression has been recorded.
            baiduSkipButtonGenerator.generateSkipView(mtbBaseLayout);
        }
    }

    @Override
    public void displayView() {
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduBannerGenerator] displayView(): displayBanner");
        }
        BaiduPresenterHelper.displayBanner(((NativeResponse) mAdsBean), mDspRender, new BannerCallback() {

            @Override
            public View.OnClickListener getClickListener() {
                // The generator itself is returned as the click listener, so clicks on the bound
                // banner reach its onClick.
                return BaiduBannerGenerator.this;
            }

            @Override
            public void onBindViewSuccess(BannerView instantiate) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduBannerGenerator] onBindViewSuccess()");
                }
                // The callback's base handling runs first, and the generator is notified only
                // afterwards.
                super.onBindViewSuccess(instantiate);
                // onDisplay runs before onGeneratorSuccess, so the controller is told of the
                // bind before success handling and the skip button.
                instantiate.getDisplayStrategy().onDisplay();
                onGeneratorSuccess(instantiate);
            }

            @Override
            public void onImageDisplayException(BannerView instantiate, ImageView imageView, String imageUrl) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduBannerGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(instantiate, imageView, imageUrl);
                // Image failures go to onImageFailed, kept apart from the onGeneratorFailure used
                // for bind and adjust failures.
                onImageFailed();
            }

            @Override
            public void onAdjustFailure(BannerView instantiate, MtbDspRender dspRender) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduBannerGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(instantiate, dspRender);
                // Adjust and bind failures both end in onGeneratorFailure after the callback's
                // base handling, so the generator cannot tell them apart.
                onGeneratorFailure();
            }

            @Override
            public void onBindViewFailure(BannerView instantiate) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduBannerGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(instantiate);
                onGeneratorFailure();
            }
        });
    }
}
