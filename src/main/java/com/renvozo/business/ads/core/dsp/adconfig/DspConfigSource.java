/*
 * Builds with init(), then exposes with getDspList(), the Dsp instances for an ad position.
 */
package com.renvozo.business.ads.core.dsp.adconfig;

import com.renvozo.business.ads.core.dsp.Dsp;

import java.util.List;

/**
 * 某个广告位可用的 Dsp 来源
 */
public interface DspConfigSource {
    void init();

    List<Dsp> getDspList();
}
