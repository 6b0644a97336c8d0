/*
 * Reports whether the startup ad started successfully or failed to start.
 */
package com.renvozo.business.ads.core.callback;

/**
 * 开屏广告启动结果
 */
public interface MtbStartupAdCallback {
    void onStartupAdStartSuccess();

    void onStartupAdStartFail();
}
