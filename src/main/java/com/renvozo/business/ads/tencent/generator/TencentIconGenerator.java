/*
 * Shows an icon ad through TencentPresenterHelper.displayIcon and turns the presenter's callbacks
 * into generator events. A successful bind runs the callback's base handling, the holder's display
 * strategy and onGeneratorSuccess. A failed bind or adjust ends in onGeneratorFailure, and an
 * image error ends in onImageFailed. Every handler returns at once after the generator is
 * destroyed.
 */
package com.renvozo.business.ads.tencent.generator;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.icon.IconView;
import com.renvozo.business.ads.tencent.Tencent;
import com.renvozo.business.ads.tencent.TencentAdsBean;
import com.renvozo.business.ads.tencent.TencentPresenterHelper;
import com.renvozo.business.ads.tencent.TencentRequest;
import com.renvozo.business.ads.utils.LogUtils;

public class TencentIconGenerator extends BaseTencentGenerator<IconView> {
    private static final boolean DEBUG = LogUtils.isEnabled;

    public TencentIconGenerator(final ConfigInfo.Config config, final TencentRequest request,
            final MtbDspRender mtbDspRender, final TencentAdsBean adsBean, final Tencent tencent) {
        super(config, request, mtbDspRender, adsBean, tencent);
    }

    @Override
    protected void displayView() {
        // The callback is the only way results come back; displayView itself reports nothing.
        TencentPresenterHelper.displayIcon(mAdsBean, mDspRender,
                new IconCallback() {

                    @Override
                    public void onBindViewFailure(final IconView displayView) {
                        // The holder already arrives as an IconView, so it is passed on uncast;
                        // the destroy check lives in handleBindViewFailure.
                        handleBindViewFailure(displayView);
                    }

                    @Override
                    public void onBindViewSuccess(final IconView displayView) {
                        // Delegates to handleBindViewSuccess, which performs the destroy check
                        // before any display work.
                        handleBindViewSuccess(displayView);
                    }

                    @Override
                    public View.OnClickListener getClickListener() {
                        // Each time a listener is requested, a new one is built from the base
                        // class, bound to mAdsBean.
                        return createClickListener(mAdsBean);
                    }

                    @Override
                    public void onImageDisplayException(final IconView holder, final ImageView adImageView,
                            final String url) {
                        // Late image errors after destroy skip both the base handling and
                        // onImageFailed.
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentIconGenerator",
                                    "[TencentIconGenerator] onImageDisplayException()");
                        }
                        super.onImageDisplayException(holder, adImageView, url);
                        // Image errors go to onImageFailed rather than onGeneratorFailure, after
                        // the base handling has run.
                        onImageFailed();
                    }

                    @Override
                    public void onAdjustFailure(final IconView holder, final MtbDspRender mtbDspRender) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentIconGenerator",
                                    "[TencentIconGenerator] onAdjustFailure()");
                        }
                        // Base handling runs first, then the generator is reported as failed, just
                        // as for a bind failure.
                        super.onAdjustFailure(holder, mtbDspRender);
                        onGeneratorFailure();
                    }

                    // Unlike banner and gallery, success goes from the display strategy straight to the
                    // generator's onGeneratorSuccess. It adds no skip button.
                    public void handleBindViewSuccess(final IconView holder) {
                        // Returning here, before the base success handling, means a destroyed
                        // generator never calls onGeneratorSuccess.
                        if (isDestroyed()) {
                            return;
                        }
                        // 先执行父类中的方法
                        super.onBindViewSuccess(holder);

                        if (DEBUG) {
                            LogUtils.d("TencentIconGenerator",
                                    "[TencentIconGenerator] onBindViewSuccess()");
                        }
                        if (DEBUG) {
                            LogUtils.i("TencentIconGenerator",
                                    "tencent generator ready to impression mDspRender : "
                                            + mDspRender);
                        }

                        // The display strategy runs before success is reported, so
                        // onGeneratorSuccess receives a holder that is already displayed.
                        holder.getDisplayStrategy().onDisplay();
                        TencentIconGenerator.this.onGeneratorSuccess(holder);
                    }

                    // Called only from onBindViewFailure; the base failure handling runs before
                    // onGeneratorFailure.
                    public void handleBindViewFailure(final IconView holder) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentIconGenerator",
                                    "[TencentIconGenerator] onBindViewFailure()");
                        }
                        // 先执行父类中的方法
                        super.onBindViewFailure(holder);

                        onGeneratorFailure();
                    }
                });
    }
}
