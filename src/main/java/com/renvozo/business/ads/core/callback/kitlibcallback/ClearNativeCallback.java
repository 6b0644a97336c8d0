package com.renvozo.business.ads.core.callback.kitlibcallback;

/**
 * 清理原生广告的回调标记
 */
public interface ClearNativeCallback {
}
