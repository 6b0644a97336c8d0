/*
 * Registry of open disk caches, one per id, created lazily and kept for the life of the process.
 */
package com.renvozo.business.ads.utils.lru;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.renvozo.business.ads.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 每个 lru id 一个磁盘缓存，位于 cacheDir/mtb_lru/&lt;id&gt;；id 为空时用 "default"。
 */
public final class LruCacheManager {
    /**
     * Guarded by its own monitor. LruCacheCleaner locks it too while clearing.
     */
    static final Map<String, LruDiskCache> CACHES = new HashMap<>();
    /**
     * 100 MiB, that is 104857600 bytes per cache.
     */
    private static final long DEFAULT_MAX_SIZE = 100L * 1024 * 1024;

    static File rootDir(Context context) {
        return new File(context.getCacheDir(), "mtb_lru");
    }

    /** 打开失败时为 null */
    public static LruDiskCache getDiskCache(Context context, String lruId) {
        String id = TextUtils.isEmpty(lruId) ? "default" : lruId;
        synchronized (CACHES) {
            LruDiskCache cache = CACHES.get(id);
            if (cache == null) {
                try {
                    // Opens with app version 1 and one file per entry. A failed open is not
                    // stored, so the next call tries again.
                    cache = new LruDiskCache(DiskLruCache.open(new File(rootDir(context), id), 1, 1, DEFAULT_MAX_SIZE));
                    CACHES.put(id, cache);
                } catch (IOException e) {
                    LogUtils.printStackTrace(e);
                }
            }
            return cache;
        }
    }
}
