/*
 * Callbacks for the start, the error code and message, and the finished NativeContentAd of a Dfp
 * request.
 */
package com.renvozo.business.ads.dfp.callback;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Dfp 广告请求与素材下载的回调
 */
public interface DfpDownloadCallback {
    void onDfpStart();

    void onDfpError(int errorCode, String errorMessage);

    void onDfpComplete(NativeContentAd nativeContentAd);
}
