package com.renvozo.business.ads.core.cpm.callback;

/**
 * 可被调度器执行的 Dsp 请求
 */
public interface IExecutable {
    void execute();

    void cancel();

    void clear();

    void onTimeout();

    /**
     * 内存缓存中是否有可用的广告
     */
    boolean isCacheAvailable();

    /**
     * 缓存是否由自身加载，为 true 时命中缓存即视为请求成功
     */
    boolean isCacheOwnLoaded();
}
