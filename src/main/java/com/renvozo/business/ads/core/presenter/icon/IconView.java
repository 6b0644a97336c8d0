package com.renvozo.business.ads.core.presenter.icon;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.AdRender;
import com.renvozo.business.ads.core.presenter.DisplayRequest;
import com.renvozo.business.ads.core.presenter.interstitial.AbsDisplayView;

/**
 * Icon：只有主图
 */
public class IconView extends AbsDisplayView {
    public IconView(DisplayRequest<? extends AdRender, ?> request) {
        super(request, R.layout.mtb_presenter_image_layout);
    }
}
