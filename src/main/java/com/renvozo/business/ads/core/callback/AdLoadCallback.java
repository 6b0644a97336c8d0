/*
 * Reports whether an ad load succeeded, or failed with a code and message.
 */
package com.renvozo.business.ads.core.callback;

/**
 * 广告加载结果
 */
public interface AdLoadCallback {
    void adLoadSuccess();

    void adLoadFail(int errorCode, String errorMsg);
}
