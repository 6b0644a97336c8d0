/*
 * Generates an ad view from one DSP's data, with an optional callback, and releases it.
 */
package com.renvozo.business.ads.core.cpm.generator;

import com.renvozo.business.ads.core.callback.GeneratorCallback;

/**
 * 把一个 Dsp 的广告数据生成为视图
 */
public interface CpmNativeGenerator {
    void generate();

    /**
     * 结果也报给 callback
     */
    void generate(GeneratorCallback callback);

    void destroy();
}
