/*
 * Inflates the image layout through AbsDisplayView. Any control missing from that layout stays
 * null, and its getter returns null.
 */
package com.renvozo.business.ads.core.presenter.background;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.AdRender;
import com.renvozo.business.ads.core.presenter.DisplayRequest;
import com.renvozo.business.ads.core.presenter.interstitial.AbsDisplayView;

/**
 * 背景：只有主图
 */
public class BackgroundView extends AbsDisplayView {
    public BackgroundView(DisplayRequest<? extends AdRender, ?> request) {
        super(request, R.layout.mtb_presenter_image_layout);
    }
}
