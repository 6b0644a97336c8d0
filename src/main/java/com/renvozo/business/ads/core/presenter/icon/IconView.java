package com.renvozo.business.ads.core.presenter.icon;

import android.view.ViewGroup;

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
        // An icon keeps its own width, so that it also shows in a slot that wraps its content.
        getImageView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
