/*
 * Returns the shared cache for lruId, opened on first request; null if opening fails.
 */
package com.renvozo.business.ads.utils.lru;

import android.content.Context;

public final class LruCacheFactory {
    public static LruDiskCache create(Context context, String lruId) {
        return LruCacheManager.getDiskCache(context, lruId);
    }
}
