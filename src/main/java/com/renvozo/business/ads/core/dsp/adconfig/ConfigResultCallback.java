/*
 * Reports whether parsed ad configuration is now available in memory.
 */
package com.renvozo.business.ads.core.dsp.adconfig;

/**
 * 广告服务配置完成的回调
 */
public interface ConfigResultCallback {
    void onResult(boolean result);
}
