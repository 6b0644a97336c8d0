/*
 * Convenience lookups over the lru caches. A null cache or an empty url counts as not cached.
 */
package com.renvozo.business.ads.utils.lru;

import android.content.Context;

import java.io.File;

public final class LruCacheHelper {
    public static LruDiskCache getCache(Context context, String lruId) {
        return LruCacheManager.getDiskCache(context, lruId);
    }

    public static boolean isFileCached(String url, LruDiskCache cache) {
        return DiskCacheHelper.getFile(url, cache) != null;
    }

    /**
     * Null when not cached; otherwise the absolute path of the stored file.
     */
    public static String getCachedFilePath(String url, LruDiskCache cache) {
        File file = DiskCacheHelper.getFile(url, cache);
        return file == null ? null : file.getAbsolutePath();
    }
}
