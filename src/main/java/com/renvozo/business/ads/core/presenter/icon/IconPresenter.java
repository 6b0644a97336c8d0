/*
 * Icon display data on top of AdRender. Subclasses may override isCircleImage, which defaults to
 * false.
 */
package com.renvozo.business.ads.core.presenter.icon;

import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdRender;

/**
 * Icon 的展示数据
 */
public abstract class IconPresenter extends AdRender {
    public IconPresenter(MtbDspRender dspRender) {
        super(dspRender);
    }

    public boolean isCircleImage() {
        return false;
    }
}
