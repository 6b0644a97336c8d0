/*
 * Abstract interstitial display data: each subclass must supply a UI type, and isFullScreen
 * reports false unless a subclass overrides it.
 */
package com.renvozo.business.ads.core.presenter.interstitial;

import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdRender;

/**
 * 插屏（弹窗或全屏）的展示数据
 */
public abstract class InterstitialRender extends AdRender {
    public InterstitialRender(MtbDspRender dspRender) {
        super(dspRender);
    }

    public abstract String getUiType();

    public boolean isFullScreen() {
        return false;
    }
}
