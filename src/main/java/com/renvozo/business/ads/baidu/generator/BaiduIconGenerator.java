/*
 * Turns a Baidu NativeResponse into an icon view through BaiduPresenterHelper.displayIcon, whose
 * render supplies only the image URL, DSP name and LRU key. The callback turns a successful bind
 * into an impression, a display notice and a success call, in that order. Image errors go to
 * onImageFailed, while adjust and bind failures go to onGeneratorFailure. Every handler returns
 * early once isDestroyed() is true, so results that arrive after teardown are dropped.
 */
package com.renvozo.business.ads.baidu.generator;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.baidu.BaiduPresenterHelper;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.sdk.CpmRequest;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.icon.IconView;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * takes responsibility for generating and displaying icon ad view.
 */

public class BaiduIconGenerator extends BaseBaiduGenerator<IconView> {
    private static final boolean DEBUG = LogUtils.isLogSwitch;
    private static final String TAG = "BaiduIconGenerator";

    public BaiduIconGenerator(ConfigInfo.Config config, CpmRequest cpmRequest, MtbDspRender dspRender,
            NativeResponse data) {
        super(config, cpmRequest, dspRender, data);
        // Runs only when DEBUG is on, so the string concatenation and each argument's toString()
        // happen only then.
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduIconGenerator] BaiduIconGenerator(): config = " + config + ", request = " + cpmRequest
                    + ", dspRender = " + dspRender + ", data = " + data);
        }
    }

    /**
     * Unlike the banner and gallery paths, there is no onGeneratorSuccess override and no skip button;
     * the response's recordImpression() is called inside onBindViewSuccess.
     */
    @Override
    public void displayView() {
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduIconGenerator] displayView(): start");
        }
        BaiduPresenterHelper.displayIcon(((NativeResponse) mAdsBean), mDspRender, new IconCallback() {

            @Override
            public View.OnClickListener getClickListener() {
                // Returning the generator as the listener sends clicks on the bound icon to its
                // onClick.
                return BaiduIconGenerator.this;
            }

            @Override
            public void onBindViewSuccess(IconView instantiate) {
                if (isDestroyed()) {
                    return;
                }
                // The callback's base handling runs before the impression, display and success
                // steps that follow.
                super.onBindViewSuccess(instantiate);
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduIconGenerator] onBindViewSuccess(): upload pv");
                }
                ((NativeResponse) mAdsBean).recordImpression(instantiate.getRootView());
                // The response's recordImpression() receives the root view before onGeneratorSuccess runs.
                instantiate.getDisplayStrategy().onDisplay();
                onGeneratorSuccess(instantiate);
            }

            @Override
            public void onImageDisplayException(IconView instantiate, ImageView imageView, String imageUrl) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduIconGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(instantiate, imageView, imageUrl);
                // Image failures use onImageFailed, separate from the onGeneratorFailure used for
                // adjust and bind failures.
                onImageFailed();
            }

            @Override
            public void onAdjustFailure(IconView instantiate, MtbDspRender dspRender) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduIconGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(instantiate, dspRender);
                // Adjust and bind failures share onGeneratorFailure, so the generator cannot tell
                // them apart.
                onGeneratorFailure();
            }

            @Override
            public void onBindViewFailure(IconView instantiate) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduIconGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(instantiate);
                onGeneratorFailure();
            }
        });
    }
}
