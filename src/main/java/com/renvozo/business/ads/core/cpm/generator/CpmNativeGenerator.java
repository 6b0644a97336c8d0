package com.renvozo.business.ads.core.cpm.generator;

import com.renvozo.business.ads.core.callback.GeneratorCallback;

/**
 * 把一个 Dsp 的广告数据生成为视图
 */
public interface CpmNativeGenerator {
    void generate();

    /**
     * 结果报给 callback，而不报给渲染的 Cpm 监听
     */
    void generate(GeneratorCallback callback);

    void destroy();
}
