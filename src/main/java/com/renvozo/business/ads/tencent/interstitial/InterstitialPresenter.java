/*
 * Builds the interstitial view and wires its clicks. bindView first checks that the render has a
 * base layout, then creates a view holder from the request and fills the main image, icon, ad
 * logo, button text and title in that order, stopping at the first checked step that fails.
 * Results go back through the callback, as onBindViewFailure or onBindViewSuccess with the holder.
 * bindController gives the callback's click listener to six views and gives the close button a
 * listener that runs the close callback and logs an ad-close event.
 */
package com.renvozo.business.ads.tencent.interstitial;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.config.AdConstants;
import com.renvozo.business.ads.core.presenter.DisplayRequest;
import com.renvozo.business.ads.core.display.base.AbsPresenter;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * Binds interstitial data to a new view holder. Any failed step calls onBindViewFailure and returns
 * null.
 */
public class InterstitialPresenter extends AbsPresenter<InterstitialDisplay, TencentInterstitialViewHolder, InterstitialCallback> {
    /**
     * Copied from LogUtils.isEnabled when the class is initialised, so later changes to that flag
     * do not affect this class; every log call here is guarded by it.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "TencentInterstitialPresenter";

    @Override
    protected void bindController(final InterstitialDisplay displayData, final TencentInterstitialViewHolder displayView, final InterstitialCallback callback) {
        if (DEBUG) {
            LogUtils.d(TAG, "bindController() called with: displayView = [" + displayView + "], strategy = [" + callback + "]");
        }
        // The same listener object goes on the main image, share/buy button, buy text, share logo,
        // title and root, so a tap on any of them reaches one handler. With no click listener,
        // these views are left without one, but the close button below is still wired.
        if (callback.getClickListener() != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialPresenter] bindController(): clickListener is not null");
            }
            displayView.getMainImageView().setOnClickListener(callback.getClickListener());
            displayView.getShareBuyButton().setOnClickListener(callback.getClickListener());
            displayView.getBuyText().setOnClickListener(callback.getClickListener());
            displayView.getShareLogo().setOnClickListener(callback.getClickListener());
            displayView.getTitleText().setOnClickListener(callback.getClickListener());
            displayView.getInterstitialRoot().setOnClickListener(callback.getClickListener());
        }
        displayView.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close callback is read when the click happens, not at bind time, so one set
                // after binding still applies. With none set, the click does nothing and nothing
                // is logged.
                if (callback.getCloseCallback() != null) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[InterstitialPresenter] onClick(): click close button");
                    }
                    callback.getCloseCallback().onCloseClick(view);
                    // The close is logged only after onCloseClick returns, and only when both the
                    // display data and its render exist; if onCloseClick throws, the log call is
                    // skipped.
                    if (displayData != null && displayData.getDspRender() != null) {
                        AdAnalytics.logAdClose(displayData.getDspRender().getAdLoadParams());
                    }
                }
            }
        });
    }

    @Override
    protected TencentInterstitialViewHolder bindView(DisplayRequest<InterstitialDisplay, InterstitialCallback> request) {
        if (DEBUG) {
            LogUtils.d(TAG, "bindView() called with: args = [" + request + "]");
        }
        InterstitialDisplay displayData = request.getData();
        // This check returns null before any view holder exists, so onBindViewFailure is not called
        // here.
        if (displayData == null || displayData.getDspRender() == null || !displayData.getDspRender().hasBaseLayout()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialPresenter] bindView(): has no mtbbaseLayout");
            }
            return null;
        }

        InterstitialCallback callback = request.getCallback();
        // The holder's constructor calls getMtbBaseLayout().getContext() on the render, so it must
        // only be built after the base-layout check above.
        TencentInterstitialViewHolder displayView = new TencentInterstitialViewHolder(request);

        // 设置主图
        boolean displayMainLayout = displayMainImage(displayData, displayView, callback, displayView.getMainImageView(), displayData.getMainImageUrl());
        if (!displayMainLayout) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialPresenter] bindView(): display main image failure ");
            }
            // The failure callback receives a partly built holder; its layout is already inflated
            // and, when the request had a parent view, already added to that parent.
            callback.onBindViewFailure(displayView);
            return null;
        }
        if (!displayMainLayout) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialPresenter] bindView(): display main image failure ");
            }
            callback.onBindViewFailure(displayView);
            return null;
        }

        // 设置icon
        if (!displayImage(displayView, callback, displayView.getShareLogo(), displayData.getIconUrl(), displayData.getLruType())) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialPresenter] bindView(): display icon image failure");
            }
            callback.onBindViewFailure(displayView);
            return null;
        }

        // 设置adlogo
        setAdLogo(displayData, displayView);

        // 设置按钮文字
        if (!setText(displayView.getBuyText(), displayData.getButtonText())) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialPresenter] bindView(): set button text failure");
            }
            callback.onBindViewFailure(displayView);
            return null;
        }

        // 设置title
        if (!setText(displayView.getTitleText(), displayData.getTitle())) {
            if (DEBUG) {
                LogUtils.d(TAG, "[InterstitialPresenter] bindView(): set title text failure");
            }
            callback.onBindViewFailure(displayView);
            return null;
        }

        // The ad logo step has no failure branch. Only the image loads and the two setText calls
        // can stop the bind.
        if (DEBUG) {
            LogUtils.d(TAG, "[InterstitialPresenter] bindView(): success");
        }
        // onBindViewSuccess is reached only after every checked step has passed.
        callback.onBindViewSuccess(displayView);
        return displayView;
    }

    /**
     * 设置静态图，主图
     */
    private boolean displayMainImage(final InterstitialDisplay displayData, final TencentInterstitialViewHolder displayView, final InterstitialCallback strategy, final ImageView imageView, final String imageUrl) {
        // DSP names listed in AdConstants.dfpCodes go through displayImageWithAdjustCode with the
        // passed view and URL and an adjust code of 1. Every other DSP goes through displayImage
        // with the holder's main image view and the data's main image URL.
        if (AdConstants.dfpCodes.contains(displayData.getDspName())) {
            return displayImageWithAdjustCode(displayView, strategy, imageView, imageUrl, displayData.getLruType(),
                    1);
        } else {
            return displayImage(displayView, strategy, displayView.getMainImageView(), displayData.getMainImageUrl(), displayData.getLruType());
        }
    }

}
