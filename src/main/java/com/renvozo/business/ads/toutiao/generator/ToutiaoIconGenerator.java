/*
 * Renders a Toutiao native ad as an icon through ToutiaoPresenterHelper.displayIcon and maps the
 * helper's callbacks onto generator results. A successful bind registers only the image view as
 * clickable, then runs the parent bind handler. After that it runs the display strategy and
 * onGeneratorSuccess. Image errors go to onImageFailed, while adjust or bind failures go to
 * onGeneratorFailure. Each of these is skipped once the generator is destroyed.
 */
package com.renvozo.business.ads.toutiao.generator;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.icon.IconView;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.toutiao.Toutiao;
import com.renvozo.business.ads.toutiao.ToutiaoAdsBean;
import com.renvozo.business.ads.toutiao.ToutiaoPresenterHelper;
import com.renvozo.business.ads.toutiao.ToutiaoRequest;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoIconGenerator extends BaseToutiaoGenerator<IconView> {

    /**
     * Own copy of the debug switch, fixed when the class loads.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    public ToutiaoIconGenerator(ConfigInfo.Config config, ToutiaoRequest request, MtbDspRender dspSession, ToutiaoAdsBean adsBean, Toutiao toutiao) {
        super(config, request, dspSession, adsBean, toutiao);
    }

    /**
     * Only the image view is clickable, the root view is the container given to the SDK, and null
     * is passed in place of a creative-view list.
     */
    private void registerIconViews(IconView iconView) {
        List<View> clickViews = new ArrayList<>();
        clickViews.add(iconView.getImageView());
        registerInteractionViews(mAdsBean, iconView.getRootView(), clickViews, null);
    }

    @Override
    protected void displayView() {
        // The click listener comes from the base class, so a click on the icon reports at most
        // once and notifies the app callback every time.
        ToutiaoPresenterHelper.displayIcon(mAdsBean, mDspRender, new IconCallback() {
            @Override
            public View.OnClickListener getClickListener() {
                return createClickListener(mAdsBean);
            }

            @Override
            public void onBindViewSuccess(IconView adDisplayView) {
                // Late binds after destroy register nothing and report no success.
                if (isDestroyed()) {
                    return;
                }

                // 注册可交互的View
                registerIconViews(adDisplayView);

                super.onBindViewSuccess(adDisplayView);
                if (DEBUG) {
                    LogUtils.d(ToutiaoIconGenerator.class.getSimpleName(), "[ToutiaoIconGenerator] onBindViewSuccess()");
                }

                // Unlike the banner and gallery, this path calls onGeneratorSuccess without first starting
                // the view's impression helper.
                if (DEBUG) {
                    LogUtils.i(ToutiaoIconGenerator.class.getSimpleName(), "toutiao generator ready to impression mDspRender : " + mDspRender);
                }

                // The display strategy runs just before success is reported, the same order the
                // banner and gallery use.
                adDisplayView.getDisplayStrategy().onDisplay();
                // 上报曝光
                onGeneratorSuccess(adDisplayView);
            }

            @Override
            public void onImageDisplayException(IconView adDisplayView, ImageView imageView, String error) {
                // Image errors after destroy are ignored.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoIconGenerator.class.getSimpleName(), "[ToutiaoIconGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(adDisplayView, imageView, error);
                // Image errors go to onImageFailed, apart from the onGeneratorFailure used for
                // adjust and bind failures.
                onImageFailed();
            }

            @Override
            public void onAdjustFailure(IconView adDisplayView, MtbDspRender dspSession) {
                // Adjust failures are ignored after destroy; otherwise the parent handler runs and
                // the generator fails.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoIconGenerator.class.getSimpleName(), "[ToutiaoIconGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(adDisplayView, dspSession);
                onGeneratorFailure();
            }

            @Override
            public void onBindViewFailure(IconView adDisplayView) {
                // A late bind failure after destroy changes nothing.
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.d(ToutiaoIconGenerator.class.getSimpleName(), "[ToutiaoIconGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(adDisplayView);
                // A bind failure runs the parent handler first, then onGeneratorFailure.
                onGeneratorFailure();
            }
        });
    }
}
