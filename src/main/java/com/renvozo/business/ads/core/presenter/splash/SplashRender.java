/*
 * Abstract splash display data that only passes its Dsp render through to the base render data.
 */
package com.renvozo.business.ads.core.presenter.splash;

import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdRender;

/**
 * 开屏的展示数据
 */
public abstract class SplashRender extends AdRender {
    public SplashRender(MtbDspRender dspRender) {
        super(dspRender);
    }
}
