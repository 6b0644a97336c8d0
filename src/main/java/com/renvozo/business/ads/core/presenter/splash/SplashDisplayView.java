/*
 * Splash display built on the image-only presenter layout; it adds no views or state beyond what
 * the base display view sets up from the request.
 */
package com.renvozo.business.ads.core.presenter.splash;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.presenter.AdRender;
import com.renvozo.business.ads.core.presenter.DisplayRequest;
import com.renvozo.business.ads.core.presenter.interstitial.AbsDisplayView;

/**
 * 开屏：只有主图
 */
public class SplashDisplayView extends AbsDisplayView {
    public SplashDisplayView(DisplayRequest<? extends AdRender, ?> request) {
        super(request, R.layout.mtb_presenter_image_layout);
    }
}
