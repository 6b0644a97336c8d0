/*
 * Adds nothing to AdRender: it only types background data, and subclasses still supply the
 * abstract getters.
 */
package com.renvozo.business.ads.core.presenter.background;

import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdRender;

/**
 * 背景的展示数据
 */
public abstract class BackgroundRender extends AdRender {
    public BackgroundRender(MtbDspRender dspRender) {
        super(dspRender);
    }
}
