/*
 * Fixes the interstitial render's UI type to "ui_type_interstitial" and marks it full screen,
 * while subclasses must supply the main image URL, icon URL and title that the presenter reads
 * when binding.
 */
package com.renvozo.business.ads.tencent.interstitial;

import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.interstitial.InterstitialRender;

public abstract class InterstitialDisplay extends InterstitialRender {

    public InterstitialDisplay(MtbDspRender dspRender) {
        super(dspRender);
    }

    @Override
    public String getUiType() {
        return "ui_type_interstitial";
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public abstract String getMainImageUrl();

    @Override
    public abstract String getIconUrl();

    @Override
    public abstract String getTitle();
}
