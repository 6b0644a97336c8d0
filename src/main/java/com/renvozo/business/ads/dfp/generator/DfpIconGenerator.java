/*
 * Renders a DFP native content ad into the icon template. Unlike the other templates, binding here
 * only attaches the image view and the ad. The outcome is decided in the adjust callbacks. Both
 * adjust outcomes ask the base layout's default callback, if there is one, to show its default UI
 * with a different flag, then report success or failure. In debug builds, both adjust outcomes
 * also add a render-end leak record.
 */
package com.renvozo.business.ads.dfp.generator;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.callback.MtbDefaultCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.leaks.LeakRecord;
import com.renvozo.business.ads.core.leaks.LeakRecords;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.icon.IconView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.dfp.DfpPresenterHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * icon模版代码
 * 负责将DFP原生广告数据绑定到icon模版上
 */
public class DfpIconGenerator extends BaseDfpLayoutGenerator<IconView> {
    private static final boolean DEBUG = LogUtils.isDebug;
    private static final String TAG = "DfpIconGenerator";

    public DfpIconGenerator(ConfigInfo.Config config, DfpRequest request, MtbDspRender dspRender, DfpInfoBean bean) {
        super(config, request, dspRender, bean);
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.d(TAG, "[DfpIconGenerator] displayView()");
        }
        // The ad is captured in a final local, so the bind callback attaches this same instance
        // even if mAdsBean is cleared later.
        final NativeContentAd nativeAd = mAdsBean.dfpNativeAd.nativeContentAd;

        // The helper receives neither adView nor wrapperLayout. adView is only used inside the
        // bind callback.
        DfpPresenterHelper.displayIcon(nativeAd, mDspRender, new IconCallback() {
            @Override
            public void onBindViewSuccess(IconView view) {
                if (isActivityNotAlive()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[DfpIconGenerator] onBindViewSuccess()");
                }
                super.onBindViewSuccess(view);
                adView.setImageView(view.getImageView());
                // Binding does not report success here. onGeneratorSuccess is called from
                // onAdjustSuccess.
                adView.setNativeAd(nativeAd);
            }

            @Override
            public void onImageDisplayException(IconView view, ImageView imageView, String imageUrl) {
                if (isActivityNotAlive()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[DfpIconGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(view, imageView, imageUrl);
                // An image error reports an image failure only, so the cached ad is left in place.
                onImageFailed();
            }

            @Override
            public void onBindViewFailure(IconView view) {
                if (isActivityNotAlive()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[DfpIconGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(view);
                // A bind failure reports generator failure, which removes the cached ad for the
                // unit.
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(IconView view, MtbDspRender render) {
                if (isActivityNotAlive()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[DfpIconGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(view, render);

                // 兜底展示本地图
                MtbBaseLayout baseLayout = mDspRender.getMtbBaseLayout();
                // The base layout's context is passed to getDefaultCallback only when it is an
                // Activity, and null is passed otherwise. When no callback comes back, the default
                // UI step is skipped.
                MtbDefaultCallback callback = baseLayout.getDefaultCallback(baseLayout.getContext() instanceof Activity ? (Activity) baseLayout.getContext() : null);
                if (callback != null) {
                    if (LogUtils.isDebug) {
                        LogUtils.d(TAG, "onAdjustFailure called showDefaultUi");
                    }
                    if (DEBUG) {
                        // In debug builds, a render-end entry with the current time and the ad
                        // position id is added to the shared leak records.
                        String function = GlobalAdConfig.getApplication().getString(R.string.mtb_render_end);
                        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), mDspRender.getAdPositionId(),
                                "render_end", function));
                    }
                    // The adjust-failure path passes true as the second argument, while
                    // onAdjustSuccess passes false. Both pass 0 and 0 as the last two values.
                    callback.showDefaultUi(mDspRender.getAdPositionId(), true, mDspRender.getDsp(), mDspRender.getIdeaId(), 0, 0);
                }
                // Failure is reported after the default UI request, and it removes the cached ad
                // for the unit.
                onGeneratorFailure();
            }

            @Override
            public View.OnClickListener getClickListener() {
                // The listener from the base callback is returned unchanged.
                return super.getClickListener();
            }

            @Override
            public void onAdjustSuccess(IconView iconView, MtbDspRender render) {
                // No default UI request and no success report happen if the activity is gone.
                if (isActivityNotAlive()) {
                    return;
                }
                MtbBaseLayout baseLayout = mDspRender.getMtbBaseLayout();
                // Resolves the default callback the same way as the adjust-failure path.
                MtbDefaultCallback callback = baseLayout.getDefaultCallback(baseLayout.getContext() instanceof Activity ? (Activity) baseLayout.getContext() : null);
                if (callback != null) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "onAdjustSuccess called showDefaultUi");
                    }
                    if (DEBUG) {
                        String function = GlobalAdConfig.getApplication().getString(R.string.mtb_render_end);
                        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), mDspRender.getAdPositionId(),
                                "render_end", function));
                    }
                    callback.showDefaultUi(mDspRender.getAdPositionId(), false, mDspRender.getDsp(), mDspRender.getIdeaId(), 0, 0);
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[DfpIconGenerator] onAdjustSuccess()");
                }
                // The base adjust callback runs before success is reported. Reporting success
                // removes the cached ad for the request's unit id.
                super.onAdjustSuccess(iconView, render);
                onGeneratorSuccess(iconView);
            }
        });
    }
}
