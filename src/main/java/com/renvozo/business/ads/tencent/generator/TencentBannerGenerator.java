/*
 * Shows a banner ad by handing the ads bean and render to TencentPresenterHelper.displayBanner,
 * with a callback that turns each presenter outcome into a generator event. A successful bind runs
 * the callback's base handling, the display strategy, an optional skip button and then
 * onGeneratorSuccess. A bind or adjust failure ends in onGeneratorFailure, and an image error ends
 * in onImageFailed. Every handler returns at once if the generator was destroyed, so late
 * presenter callbacks report nothing.
 */
package com.renvozo.business.ads.tencent.generator;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.banner.BannerView;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.tencent.Tencent;
import com.renvozo.business.ads.tencent.TencentAdsBean;
import com.renvozo.business.ads.tencent.TencentPresenterHelper;
import com.renvozo.business.ads.tencent.TencentRequest;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * @see BaseTencentGenerator
 */
public class TencentBannerGenerator extends BaseTencentGenerator<BannerView> {

    private static final boolean DEBUG = LogUtils.isEnabled;

    public TencentBannerGenerator(final ConfigInfo.Config config, final TencentRequest request,
            final MtbDspRender mtbDspRender, final TencentAdsBean adsBean,
            final Tencent tencent) {
        super(config, request, mtbDspRender, adsBean, tencent);
    }

    /**
     * 添加跳过按钮
     *
     * @param displayView 广告图面对象.
     */
    private void onDisplaySuccess(AdDisplayView displayView) {
        // The skip button is only added when InstallFilterHelper.isFiltered accepts the request's
        // position id; this needs a non-null mRequest, and mtbBaseLayout must be an MtbBaseLayout
        // because SkipButtonGenerator casts it.
        if (InstallFilterHelper.isFiltered(mRequest.getAdNetworkIdDefault())) {
            if (DEBUG) {
                LogUtils.d("TencentBannerGenerator",
                        "[TencentBannerGenerator] onGeneratorSuccess(): generate splash skip button");
            }
            // A new SkipButtonGenerator is made for each display, carrying the request and the
            // render's load parameters into the countdown view.
            SkipButtonGenerator skipButtonGenerator = new SkipButtonGenerator(mRequest,
                    mDspRender.getAdLoadParams());
            skipButtonGenerator.addSkipView(mtbBaseLayout);
        }

        if (DEBUG) {
            LogUtils.d("TencentBannerGenerator",
                    "[TencentBannerGenerator] onGeneratorSuccess(): uploadPv");
        }
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.d("TencentBannerGenerator",
                    "[TencentBannerGenerator] displayView() start");
        }

        // Results arrive later through the callback, so displayView itself reports neither success
        // nor failure.
        TencentPresenterHelper.displayBanner(mAdsBean, mDspRender,
                new BannerCallback() {
                    // Inside this anonymous callback, super refers to BannerCallback's own
                    // methods, not the generator's. Order: callback base, display strategy, skip
                    // button, then the generator's onGeneratorSuccess.
                    public void handleBindViewSuccess(final BannerView holder) {
                        // After destroy, a success callback neither displays nor reports, so
                        // onGeneratorSuccess can only run while the generator is alive.
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentBannerGenerator",
                                    "[TencentBannerGenerator] onBindViewSuccess()");
                        }
                        // 先执行父类中的方法
                        super.onBindViewSuccess(holder);

                        holder.getDisplayStrategy().onDisplay();

                        onDisplaySuccess(holder);

                        // The explicit outer reference is needed so the generator's
                        // onGeneratorSuccess runs, not a method of the callback.
                        TencentBannerGenerator.this.onGeneratorSuccess(holder);
                    }

                    // Only reached through onBindViewFailure; it runs the callback's base failure
                    // handling and then reports the whole generation as failed.
                    public void handleBindViewFailure(final BannerView holder) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentBannerGenerator",
                                    "[TencentBannerGenerator] onBindViewFailure()");
                        }
                        // 先执行父类中的方法
                        super.onBindViewFailure(holder);

                        // Failure is reported only after the base handling has finished with the
                        // holder.
                        onGeneratorFailure();

                    }

                    @Override
                    public void onBindViewFailure(final BannerView displayView) {
                        // The cast assumes the presenter always passes a BannerView. Any
                        // other view throws ClassCastException.
                        handleBindViewFailure((BannerView) displayView);
                    }

                    @Override
                    public void onBindViewSuccess(final BannerView displayView) {
                        // Routes to handleBindViewSuccess, which holds the destroy check and the
                        // success sequence.
                        handleBindViewSuccess((BannerView) displayView);
                    }

                    @Override
                    public View.OnClickListener getClickListener() {
                        // Each call builds a fresh listener from the base class, bound to
                        // mAdsBean.
                        return createClickListener(mAdsBean);
                    }

                    @Override
                    public void onImageDisplayException(final BannerView holder, final ImageView adImageView,
                            final String url) {
                        // A late image error after destroy is ignored.
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentBannerGenerator",
                                    "[TencentBannerGenerator] onImageDisplayException(): ");
                        }
                        // 先执行父类中的方法
                        super.onImageDisplayException(holder, adImageView, url);

                        // An image error is reported through onImageFailed, not
                        // onGeneratorFailure, so it stays separate from a failed bind or adjust.
                        onImageFailed();
                    }

                    @Override
                    public void onAdjustFailure(final BannerView holder, final MtbDspRender mtbDspRender) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentBannerGenerator",
                                    "[TencentBannerGenerator] onAdjustFailure(): ");
                        }
                        // An adjust failure is handled like a bind failure: base handling first,
                        // then onGeneratorFailure.
                        super.onAdjustFailure(holder, mtbDspRender);
                        onGeneratorFailure();
                    }
                });
    }
}
