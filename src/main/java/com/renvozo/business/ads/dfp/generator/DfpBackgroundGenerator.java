/*
 * Renders a DFP native content ad into the background template. displayView passes the ad, the
 * render, the ad view and the root layout to the presenter helper, which reports back through a
 * callback. On a successful bind, the template's image view is registered on the ad view, the ad
 * is attached, and success is reported. Bind or adjust failures report generator failure, and
 * image errors report an image failure. Each callback first returns early if the activity is no
 * longer alive.
 */
package com.renvozo.business.ads.dfp.generator;

import android.widget.ImageView;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.background.BackgroundCallback;
import com.renvozo.business.ads.core.presenter.background.BackgroundView;
import com.renvozo.business.ads.dfp.DfpPresenterHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 背景模版代码
 * 负责将DFP原生广告数据绑定到背景模版上
 */
public class DfpBackgroundGenerator extends BaseDfpLayoutGenerator<BackgroundView> {
    private static final boolean DEBUG = LogUtils.isDebug;
    private static final String TAG = "DfpBackgroundGenerator";

    public DfpBackgroundGenerator(ConfigInfo.Config config, DfpRequest request, MtbDspRender dspRender, DfpInfoBean bean) {
        super(config, request, dspRender, bean);
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.d(TAG, "[DfpBackgroundGenerator] displayView()");
        }
        // The ad chain is read with no null checks, which relies on validate having passed. The
        // success callback later reads it again from mAdsBean instead of from a captured local.
        DfpPresenterHelper.displayBackground(mAdsBean.dfpNativeAd.nativeContentAd,
                mDspRender, adView, wrapperLayout, new BackgroundCallback() {
                    @Override
                    public void onBindViewSuccess(BackgroundView view) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "[DfpBackgroundGenerator][generator] onBindViewSuccess.");
                        }
                        // Returning early when the activity is gone skips the base callback and
                        // any success or failure report, so the cached ad is left in place on this
                        // path.
                        if (isActivityNotAlive()) {
                            return;
                        }
                        super.onBindViewSuccess(view);
                        // Only the image view is registered as an asset for this template. No
                        // headline, body or call-to-action view is set.
                        adView.setImageView(view.getImageView());
                        adView.setNativeAd(mAdsBean.dfpNativeAd.nativeContentAd);
                        onGeneratorSuccess(view);
                    }

                    @Override
                    public void onImageDisplayException(BackgroundView view, ImageView imageView, String imageUrl) {
                        if (DEBUG) {
                            LogUtils.e(TAG, "[DfpBackgroundGenerator][generator] onImageDisplayException. \nurl : " + imageUrl);
                        }
                        if (isActivityNotAlive()) {
                            return;
                        }
                        super.onImageDisplayException(view, imageView, imageUrl);
                        // An image load error goes to onImageFailed, not onGeneratorFailure,
                        // so this class does not clear the cache on this path.
                        onImageFailed();
                    }

                    @Override
                    public void onBindViewFailure(BackgroundView view) {
                        if (DEBUG) {
                            LogUtils.e(TAG, "[DfpBackgroundGenerator][generator] onBindViewFailure.");
                        }
                        if (isActivityNotAlive()) {
                            return;
                        }
                        super.onBindViewFailure(view);
                        // A bind failure goes through onGeneratorFailure, which also removes the
                        // cached ad for the request's unit id.
                        onGeneratorFailure();
                    }

                    @Override
                    public void onAdjustFailure(BackgroundView backgroundView, MtbDspRender mtbDspRender) {
                        if (DEBUG) {
                            LogUtils.e(TAG, "[DfpBackgroundGenerator][generator] onAdjustFailure.");
                        }
                        if (isActivityNotAlive()) {
                            return;
                        }
                        super.onAdjustFailure(backgroundView, mtbDspRender);
                        // An adjust failure is handled the same way as a bind failure: the base
                        // callback runs first, then generator failure is reported.
                        onGeneratorFailure();
                    }
                });
    }
}
