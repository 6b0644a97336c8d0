/*
 * Shows a gallery ad through TencentPresenterHelper.displayGallery, giving it a callback that maps
 * presenter results onto this generator. On a successful bind the callback runs its base handling,
 * the holder's display strategy, a skip button for filtered position ids and onGeneratorSuccess. A
 * failed bind or adjust reports onGeneratorFailure, and an image error reports onImageFailed. Each
 * handler first checks isDestroyed, so nothing is shown or reported after onDestroy.
 */
package com.renvozo.business.ads.tencent.generator;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryView;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.tencent.Tencent;
import com.renvozo.business.ads.tencent.TencentAdsBean;
import com.renvozo.business.ads.tencent.TencentPresenterHelper;
import com.renvozo.business.ads.tencent.TencentRequest;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * The type parameter fixes GalleryView as the holder type that the presenter's callbacks receive.
 */
public class TencentGalleryGenerator extends BaseTencentGenerator<GalleryView> {
    private static final boolean DEBUG = LogUtils.isEnabled;

    public TencentGalleryGenerator(final ConfigInfo.Config config, final TencentRequest request,
            final MtbDspRender mtbDspRender, final TencentAdsBean adsBean, final Tencent tencent) {
        super(config, request, mtbDspRender, adsBean, tencent);
    }

    /**
     * Adds the skip button only for a filtered position id. It needs a non-null mRequest
     * and an MtbBaseLayout as mtbBaseLayout, because the container is cast to that type.
     */
    private void onDisplaySuccess(AdDisplayView displayView) {
        // For a position id that the filter does not accept, this method only writes a debug log
        // and adds nothing.
        if (InstallFilterHelper.isFiltered(mRequest.getAdNetworkIdDefault())) {
            if (DEBUG) {
                LogUtils.d("TencentGalleryGenerator",
                        "[TencentGalleryGenerator] onGeneratorSuccess(): generate splash skip button");
            }
            // The load parameters are read from mDspRender at call time and passed on to the
            // countdown view through SkipButtonGenerator.
            SkipButtonGenerator skipButtonGenerator = new SkipButtonGenerator(mRequest,
                    mDspRender.getAdLoadParams());
            skipButtonGenerator.addSkipView(mtbBaseLayout);
        }

        if (DEBUG) {
            LogUtils.d("TencentGalleryGenerator",
                    "[TencentGalleryGenerator] onGeneratorSuccess(): uploadPv");
        }
    }

    @Override
    protected void displayView() {
        // displayView returns right after handing over the callback; success or failure is only
        // known when the presenter calls back.
        TencentPresenterHelper.displayGallery(mAdsBean, mDspRender,
                new GalleryCallback() {
                    @Override
                    public void onBindViewFailure(final GalleryView displayView) {
                        // The cast assumes the presenter always hands over a GalleryView.
                        // Any other view throws ClassCastException.
                        handleBindViewFailure((GalleryView) displayView);
                    }

                    @Override
                    public void onBindViewSuccess(final GalleryView displayView) {
                        // Passes the holder on to handleBindViewSuccess below, where the destroy
                        // check and the success steps live.
                        handleBindViewSuccess((GalleryView) displayView);
                    }

                    @Override
                    public View.OnClickListener getClickListener() {
                        // A fresh click listener bound to mAdsBean is built each time the
                        // presenter asks.
                        return createClickListener(mAdsBean);
                    }

                    @Override
                    public void onImageDisplayException(final GalleryView holder, final ImageView adImageView,
                            final String url) {
                        // Image errors that arrive after destroy are dropped without calling the
                        // base handling.
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentGalleryGenerator",
                                    "[TencentGalleryGenerator] onImageDisplayException()");
                        }
                        super.onImageDisplayException(holder, adImageView, url);
                        // Reported as an image failure only, after the base handling; this path
                        // does not call onGeneratorFailure.
                        onImageFailed();
                    }

                    @Override
                    public void onAdjustFailure(final GalleryView holder, final MtbDspRender mtbDspRender) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentGalleryGenerator",
                                    "[TencentGalleryGenerator] onAdjustFailure()");
                        }
                        // The base adjust-failure handling runs first, then the generator is
                        // marked as failed.
                        super.onAdjustFailure(holder, mtbDspRender);
                        onGeneratorFailure();
                    }

                    // Order matters: callback base, display strategy, skip button, then the
                    // generator's success. The outer reference selects the generator's
                    // onGeneratorSuccess over the callback's.
                    public void handleBindViewSuccess(final GalleryView holder) {
                        // Returns before the base success handling when destroyed, so a destroyed
                        // generator's holder is neither displayed nor given a skip button.
                        if (isDestroyed()) {
                            return;
                        }
                        // 先执行父类中的方法
                        super.onBindViewSuccess(holder);

                        if (DEBUG) {
                            LogUtils.d("TencentGalleryGenerator",
                                    "[TencentGalleryGenerator] onBindViewSuccess()");
                        }
                        if (DEBUG) {
                            LogUtils.i("TencentGalleryGenerator",
                                    "tencent generator ready to impression mDspRender : "
                                            + mDspRender);
                        }
                        // The display strategy runs on the bound holder before any skip button is
                        // placed in mtbBaseLayout.
                        holder.getDisplayStrategy().onDisplay();

                        onDisplaySuccess(holder);

                        TencentGalleryGenerator.this.onGeneratorSuccess(holder);
                    }

                    // Reached only from onBindViewFailure above; after the base failure handling
                    // it reports onGeneratorFailure and adds no skip button.
                    public void handleBindViewFailure(final GalleryView holder) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (DEBUG) {
                            LogUtils.d("TencentGalleryGenerator",
                                    "[TencentGalleryGenerator] onBindViewFailure()");
                        }
                        // 先执行父类中的方法
                        super.onBindViewFailure(holder);

                        onGeneratorFailure();
                    }

                });
    }
}
