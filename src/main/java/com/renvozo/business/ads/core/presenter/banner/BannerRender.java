/*
 * Types banner data without adding behaviour. All of its content comes from AdRender's getters.
 */
package com.renvozo.business.ads.core.presenter.banner;

import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdRender;

/**
 * Banner 的展示数据
 */
public abstract class BannerRender extends AdRender {
    public BannerRender(MtbDspRender dspRender) {
        super(dspRender);
    }
}
