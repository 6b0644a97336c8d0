/*
 * Receives either success or an error code for caching ad material, each with an end time.
 */
package com.renvozo.business.ads.core.material;

/**
 * 广告素材缓存结果；isSuccessFromCache 为 true 表示素材原本已在缓存中
 */
public interface MaterialCallback {
    void onCacheSuccess(boolean isSuccessFromCache, long endTime);

    void onCacheFailed(int errorCode, long endTime);
}
