package com.renvozo.business.ads.core.presenter.interstitial;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.AdRender;
import com.renvozo.business.ads.core.presenter.DisplayRequest;

/**
 * 插屏：主图、icon、标题、内容、按钮与关闭按钮
 */
public class InterstitialDisplayView extends AbsDisplayView {
    public InterstitialDisplayView(DisplayRequest<? extends AdRender, ?> request) {
        super(request, R.layout.mtb_presenter_native_layout);
    }
}
