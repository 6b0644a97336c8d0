/*
 * Shares the native layout with BannerView, so AdPresenter fills both with the same images and
 * texts.
 */
package com.renvozo.business.ads.core.presenter.gallery;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.AdRender;
import com.renvozo.business.ads.core.presenter.DisplayRequest;
import com.renvozo.business.ads.core.presenter.interstitial.AbsDisplayView;

/**
 * 大图：主图、icon、标题、内容与按钮
 */
public class GalleryView extends AbsDisplayView {
    public GalleryView(DisplayRequest<? extends AdRender, ?> request) {
        super(request, R.layout.mtb_presenter_native_layout);
    }
}
