/*
 * Wipes every lru disk cache while holding the registry lock that getDiskCache also takes, so no
 * cache can open midway.
 */
package com.renvozo.business.ads.utils.lru;

import android.content.Context;

import com.renvozo.business.ads.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public final class LruCacheCleaner {
    /** 删除全部 lru 缓存及其目录 */
    public static void clearCacheDir(Context context) {
        synchronized (LruCacheManager.CACHES) {
            for (LruDiskCache cache : LruCacheManager.CACHES.values()) {
                try {
                    // Closes the cache and removes its stored values. A failure is logged and the
                    // loop continues.
                    cache.cache.delete();
                } catch (IOException e) {
                    LogUtils.printStackTrace(e);
                }
            }
            // Emptying the map makes later getDiskCache calls open fresh caches.
            LruCacheManager.CACHES.clear();
            delete(LruCacheManager.rootDir(context));
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. listFiles is null
     * for plain or missing files, and failed deletes are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
