/*
 * Uses the same native layout as GalleryView, so banners and galleries offer the same controls and
 * differ only in view class.
 */
package com.renvozo.business.ads.core.presenter.banner;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.AdRender;
import com.renvozo.business.ads.core.presenter.DisplayRequest;
import com.renvozo.business.ads.core.presenter.interstitial.AbsDisplayView;

/**
 * Banner：主图、icon、标题、内容与按钮
 */
public class BannerView extends AbsDisplayView {
    public BannerView(DisplayRequest<? extends AdRender, ?> request) {
        super(request, R.layout.mtb_presenter_native_layout);
    }
}
