/*
 * Shows an interstitial ad through TencentPresenterHelper.displayInterstitial and wires the native
 * ad data to the views the presenter builds. Unlike the other generators, a bind success only runs
 * the callback's base handling. The display strategy, onGeneratorSuccess, a resume callback and
 * the native binding all wait until the presenter reports adjust success. Bind failure and adjust
 * failure both end in onGeneratorFailure, an image error ends in onImageFailed, and the close
 * callback is read from mtbBaseLayout whenever the presenter asks for it.
 */
package com.renvozo.business.ads.tencent.generator;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.callback.MtbReturnCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.tencent.Tencent;
import com.renvozo.business.ads.tencent.TencentAdsBean;
import com.renvozo.business.ads.tencent.TencentAdsReporter;
import com.renvozo.business.ads.tencent.TencentPresenterHelper;
import com.renvozo.business.ads.tencent.TencentRequest;
import com.renvozo.business.ads.tencent.interstitial.InterstitialCallback;
import com.renvozo.business.ads.tencent.interstitial.TencentInterstitialViewHolder;
import com.renvozo.business.ads.utils.LogUtils;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class TencentInterstitialGenerator extends BaseTencentGenerator<TencentInterstitialViewHolder> {

    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Holds the container of the last holder that reached adjust success; it is assigned there and
     * passed to bindAdToView.
     */
    private NativeAdContainer adContainer;

    public TencentInterstitialGenerator(final ConfigInfo.Config config, final TencentRequest request,
            final MtbDspRender mtbDspRender, final TencentAdsBean adsBean, final Tencent tencent) {
        super(config, request, mtbDspRender, adsBean, tencent);
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.d("TencentInterstitialGenerator",
                    "[TencentInterstitialGenerator] displayView()");
        }
        // displayView returns after handing over the callback; every later step runs from the
        // presenter's calls into it.
        TencentPresenterHelper.displayInterstitial(mAdsBean, mDspRender,
                new InterstitialCallback() {
                    @Override
                    public MtbCloseCallback getMtbCloseCallback() {
                        // Null is returned while there is no base layout, so the presenter gets no
                        // close callback in that case.
                        if (mtbBaseLayout == null) {
                            if (DEBUG) {
                                LogUtils.d("TencentInterstitialGenerator",
                                        "displayView getMtbCloseCallback mtbBaseLayout == null");
                            }
                            return null;
                        }

                        // The close callback is read from the layout at the moment the presenter
                        // asks; this generator does not store it.
                        return mtbBaseLayout.getMtbCloseCallback();
                    }

                    // A bind success does not report onGeneratorSuccess; that waits for
                    // handleAdjustSuccess, so a bind followed by an adjust failure is reported
                    // only as a failure.
                    public void handleBindViewSuccess(final TencentInterstitialViewHolder holder) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentInterstitialGenerator",
                                    "[TencentInterstitialGenerator] onBindViewSuccess()");
                        }
                        super.onBindViewSuccess(holder);

                    }

                    // Only called from onBindViewFailure; the base failure handling runs, then the
                    // generator is reported as failed.
                    public void handleBindViewFailure(final TencentInterstitialViewHolder holder) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentInterstitialGenerator",
                                    "[TencentInterstitialGenerator] onBindViewFailure()");
                        }
                        // 先执行父类中的方法
                        super.onBindViewFailure(holder);

                        // The failure is reported after the base handling, in the same order as in
                        // handleAdjustFailure.
                        onGeneratorFailure();
                    }

                    @Override
                    public void onBindViewFailure(final TencentInterstitialViewHolder displayView) {
                        // Each presenter method forwards to a handle method declared in this
                        // callback, and that method holds the destroy check.
                        handleBindViewFailure(displayView);
                    }

                    @Override
                    public void onBindViewSuccess(final TencentInterstitialViewHolder displayView) {
                        handleBindViewSuccess(displayView);
                    }

                    @Override
                    public void onAdjustFailure(final TencentInterstitialViewHolder displayView, final MtbDspRender mtbDspRender) {
                        // Adjust results are routed the same way as bind results, through
                        // handleAdjustFailure and handleAdjustSuccess below.
                        handleAdjustFailure(displayView, mtbDspRender);
                    }

                    @Override
                    public void onAdjustSuccess(final TencentInterstitialViewHolder displayView, final MtbDspRender mtbDspRender) {
                        handleAdjustSuccess(displayView, mtbDspRender);
                    }

                    @Override
                    public View.OnClickListener getClickListener() {
                        // A new base-class click listener bound to mAdsBean is built on each
                        // request.
                        return createClickListener(mAdsBean);
                    }

                    // Order: callback base, display strategy, the generator's onGeneratorSuccess,
                    // resume callback, then binding the native data to the holder's views and
                    // attaching its event listener. Returns early once destroyed.
                    public void handleAdjustSuccess(final TencentInterstitialViewHolder holder,
                            final MtbDspRender mtbDspRender) {
                        // Returning here skips the whole sequence, so a destroyed generator
                        // neither reports success nor binds the native ad data.
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentInterstitialGenerator",
                                    "[TencentInterstitialGenerator] onAdjustSuccess()");
                        }
                        super.onAdjustSuccess(holder, mtbDspRender);

                        holder.getDisplayStrategy().onDisplay();
                        TencentInterstitialGenerator.this.onGeneratorSuccess(holder);

                        // The resume callback set here only writes a debug log with the closed
                        // flag.
                        mtbBaseLayout.setMtbResumeCallback(new MtbReturnCallback() {

                            @Override
                            public void onReturn(final boolean closed) {
                                if (DEBUG) {
                                    LogUtils.d("TencentInterstitialGenerator",
                                            "[TencentInterstitialGenerator] onReturn(): closed = " + closed);
                                }

                            }
                        });

                        // Four views become clickable: main image, title, icon and button, all
                        // taken from the holder.
                        List<View> clickableViews = new ArrayList<>();
                        // The container is kept in the adContainer field and is the view the
                        // native data is bound to.
                        adContainer = holder.getAdContainer();
                        clickableViews.add(holder.getMainImageView());
                        clickableViews.add(holder.getTitleText());
                        clickableViews.add(holder.getShareLogo());
                        clickableViews.add(holder.getShareBuyButton());

                        // The context is taken from the layout of the mtbDspRender passed to this
                        // method, not from the generator's mDspRender field.
                        mAdsBean.getNativeUnifiedADData().
                                bindAdToView(mtbDspRender.getMtbBaseLayout().getContext(), adContainer, null,
                                        clickableViews);

                        // The event listener is set after binding; only the click event does more
                        // than log, by reporting through TencentAdsReporter.
                        mAdsBean.getNativeUnifiedADData().setNativeAdEventListener(
                                new NativeADEventListener() {
                                    // Exposure is only logged; this event makes no report.
                                    public void onADExposed() {
                                        if (DEBUG) {
                                            LogUtils.d("TencentInterstitialGenerator", "onADExposed() called");
                                        }
                                    }

                                    public void onADClicked() {
                                        if (DEBUG) {
                                            LogUtils.d("TencentInterstitialGenerator", "onADClicked() called");
                                        }

                                        // Uses the generator's mRequest together with the load
                                        // parameters of the render passed to handleAdjustSuccess.
                                        TencentAdsReporter.report(mRequest, mtbDspRender.getAdLoadParams());
                                    }

                                    public void onADError(final AdError adError) {
                                        // Errors from the native ad only reach the debug log; they
                                        // do not call onGeneratorFailure.
                                        if (DEBUG) {
                                            LogUtils.d("TencentInterstitialGenerator", "onADError() called with: adError "
                                                    + "= [" + adError.getErrorCode() + "], " + adError.getErrorMsg());
                                        }

                                    }

                                    // Status changes are only logged.
                                    public void onADStatusChanged() {
                                        if (DEBUG) {
                                            LogUtils.d("TencentInterstitialGenerator", "onADStatusChanged() called");
                                        }
                                    }
                                }
                        );

                        if (DEBUG) {
                            LogUtils.d("TencentInterstitialGenerator",
                                    "[TencentInterstitialGenerator] onAdjustSuccess(): uploadPv");
                        }
                    }

                    // Reached from onAdjustFailure; the base handling runs first, then
                    // onGeneratorFailure.
                    public void handleAdjustFailure(final TencentInterstitialViewHolder holder,
                            final MtbDspRender mtbDspRender) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentInterstitialGenerator",
                                    "[TencentInterstitialGenerator] onAdjustFailure()");
                        }
                        // 先执行父类中的方法
                        super.onAdjustFailure(holder, mtbDspRender);
                        onGeneratorFailure();
                    }

                    @Override
                    public void onImageDisplayException(final TencentInterstitialViewHolder holder,
                            final ImageView adImageView, final String url) {
                        // Image errors after destroy are ignored entirely.
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentInterstitialGenerator",
                                    "[TencentInterstitialGenerator] onImageDisplayException()");
                        }
                        // 先执行父类中的方法
                        super.onImageDisplayException(holder, adImageView, url);
                        // An image error is reported only as an image failure; it does not end in
                        // onGeneratorFailure.
                        onImageFailed();
                    }
                });
    }

}
