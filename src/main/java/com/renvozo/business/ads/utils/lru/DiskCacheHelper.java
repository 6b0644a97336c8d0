/*
 * Looks up the cached file for a url, treating a null cache as nothing cached.
 */
package com.renvozo.business.ads.utils.lru;

import java.io.File;

public final class DiskCacheHelper {
    /** url 在 cache 中的文件，未缓存（或无缓存）时为 null */
    public static File getFile(String url, LruDiskCache cache) {
        // An empty url also yields null, inside LruDiskCache.get.
        return cache == null ? null : cache.get(url);
    }

    /** 第三个参数不影响结果（唯一调用方传 false） */
    public static File getFile(String url, LruDiskCache cache, boolean flag) {
        return getFile(url, cache);
    }
}
