/*
 * Delivers the integer result of loading the next ad.
 */
package com.renvozo.business.ads.core.callback;

/**
 * 加载下一条广告的结果
 */
public interface LoadNextCallback {
    void onLoadNext(int result);
}
