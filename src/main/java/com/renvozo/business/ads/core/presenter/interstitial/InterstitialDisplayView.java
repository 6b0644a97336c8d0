/*
 * Builds the interstitial display from the native presenter layout and looks up the ad container
 * and content groups once, in the constructor. Callers then take both from the inflated root
 * without searching again.
 */
package com.renvozo.business.ads.core.presenter.interstitial;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.AdRender;
import com.renvozo.business.ads.core.presenter.DisplayRequest;

/**
 * 插屏：主图、icon、标题、内容、按钮与关闭按钮；布局中的广告容器与内容视图
 */
public class InterstitialDisplayView extends AbsDisplayView {
    /**
     * Set only in the constructor; each is null if the layout lacks that id.
     */
    private final ViewGroup adContainer, contentView;

    public InterstitialDisplayView(DisplayRequest<? extends AdRender, ?> request) {
        super(request, R.layout.mtb_presenter_native_layout);
        adContainer = mRootView.findViewById(R.id.mtb_presenter_ad_container);
        contentView = mRootView.findViewById(R.id.mtb_presenter_content);
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public ViewGroup getContentView() {
        return contentView;
    }
}
