/*
 * Receives a material download outcome, either success or an error code, together with an end
 * time.
 */
package com.renvozo.business.ads.core.material.downloader;

/**
 * 素材下载结果；cached 为 true 表示素材原本已在缓存中
 */
public interface MaterialDownloadListener {
    void onSuccess(boolean cached, long endTime);

    void onError(int errorCode, long endTime);
}
