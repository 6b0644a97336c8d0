package com.renvozo.business.ads.baidu.generator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.baidu.BaiduPresenterHelper;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.request.CpmRequest;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryDisplayView;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * Gallery generator following the same flow as the banner one: bind, success handling, then an
 * optional skip button.
 */
public class BaiduGalleryGenerator extends BaseBaiduGenerator<GalleryDisplayView> {
    private static final boolean DEBUG = LogUtils.isLogSwitch;
    private static final String TAG = "BaiduGalleryGenerator";

    public BaiduGalleryGenerator(ConfigInfo.Config config, CpmRequest cpmRequest, MtbDspRender dspRender,
            NativeResponse data) {
        super(config, cpmRequest, dspRender, data);
    }

    /**
     * Ignored once canceled. The base success handler runs before the root view is passed to the
     * response's a().
     */
    @Override
    public void onGeneratorSuccess(GalleryDisplayView instantiate) {
        if (isCanceled()) {
            return;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduGalleryGenerator] onGeneratorSuccess()");
        }
        super.onGeneratorSuccess(instantiate);
        ViewGroup rootView = instantiate.getRootView();
        ((NativeResponse) mData).a(rootView);
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduGalleryGenerator] onGeneratorSuccess(): uploadPv");
        }
        // The skip button is added to mParentView only for ad positions that InstallFilterHelper
        // filters.
        if (InstallFilterHelper.isFiltered(mConfig.getConfigInfo().getAdPositionId())) {
            if (DEBUG) {
                LogUtils.d(TAG, "[BaiduGalleryGenerator] onGeneratorSuccess(): generate splash skip button");
            }
            BaiduSkipButtonGenerator baiduSkipButtonGenerator = new BaiduSkipButtonGenerator((CpmRequest) mRequest, mDspRender.getAdLoadParams());
            baiduSkipButtonGenerator.generateSkipView(mParentView);
        }
    }

    @Override
    public void displayView() {
        if (DEBUG) {
            LogUtils.d(TAG, "[BaiduGalleryGenerator] displayView()");
        }
        // Displays through BaiduPresenterHelper.displayGallery, which shows at most 3 images.
        BaiduPresenterHelper.displayGallery(((NativeResponse) mData), mDspRender, new GalleryCallback() {

            @Override
            public View.OnClickListener getClickListener() {
                // This generator handles clicks on the gallery view.
                return BaiduGalleryGenerator.this;
            }

            @Override
            public void onBindViewSuccess(GalleryDisplayView instantiate) {
                // A canceled generator drops late results here and in every callback below.
                if (isCanceled()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduGalleryGenerator] onBindViewSuccess()");
                }
                super.onBindViewSuccess(instantiate);
                // The controller learns of the bind before onGeneratorSuccess runs.
                instantiate.getController().onViewBound();
                onGeneratorSuccess(instantiate);
            }

            @Override
            public void onImageDisplayException(GalleryDisplayView instantiate, ImageView imageView, String imageUrl) {
                if (isCanceled()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduGalleryGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(instantiate, imageView, imageUrl);
                // Image failures use notifyImageFailed; bind and adjust failures use notifyFailed.
                notifyImageFailed();
            }

            @Override
            public void onAdjustFailure(GalleryDisplayView instantiate, MtbDspRender dspRender) {
                if (isCanceled()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduGalleryGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(instantiate, dspRender);
                notifyFailed();
            }

            @Override
            public void onBindViewFailure(GalleryDisplayView instantiate) {
                if (isCanceled()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaiduGalleryGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(instantiate);
                notifyFailed();
            }
        });
    }
}
