/*
 * Keeps DFP native content ads in memory, keyed by unit id, in one process-wide instance backed by
 * a ConcurrentHashMap. saveNativeAd stores each ad with its save time and version. isCached
 * accepts an entry only if it is present, not older than the config's cache time, and its logo and
 * first large image are in the disk cache under the config's lru id. Any entry that fails a check
 * is removed, so the ad must be saved again. getNativeAd returns an entry only after isCached
 * passes, so reading can also evict.
 */
package com.renvozo.business.ads.dfp.data;

import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.utils.FileCacheUtils;
import com.renvozo.business.ads.dfp.data.bean.DfpCacheEntry;
import com.renvozo.business.ads.dfp.utils.StartupAdClient;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.TimeUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DfpMemoryCache {

    private static final boolean DEBUG = LogUtils.isEnabled;

    private final Map<String, DfpCacheEntry> cache = new ConcurrentHashMap<String, DfpCacheEntry>();

    private DfpMemoryCache() {
    }

    /**
     * The holder class is initialised by the JVM on the first getInstance call, which creates the
     * single instance lazily and without explicit locking.
     */
    private static class InstanceHolder {
        final static DfpMemoryCache INSTANCE = new DfpMemoryCache();
    }

    public static DfpMemoryCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private boolean isExpired(final long cachedTime, final double cacheTime) {
        if (DEBUG) {
            LogUtils.debug("DfpMemoryCache", "isExpired() TimeUtils.getCurrentTime() - cachedTime " + (TimeUtils.getCurrentTime() - cachedTime) + ", cacheTime = [" + cacheTime + "]");
        }
        // The comparison is strict: with cachedTime 1000 and cacheTime 3000, the entry is still
        // valid at time 4000 (difference 3000) and expires from 4001.
        return TimeUtils.getCurrentTime() - cachedTime > cacheTime;
    }

    /**
     * 返回数据
     */
    public DfpCacheEntry getNativeAd(final String unitId, final ConfigInfo.Config config) {
        if (DEBUG) {
            LogUtils.debug("DfpMemoryCache", "DfpMemoryCache getNativeAd unitId = " + unitId);
        }

        if (isCached(unitId, config)) {
            if (DEBUG) {
                LogUtils.debug("DfpMemoryCache", "DfpMemoryCache getNativeAd 有缓存.");
            }
            return cache.get(unitId);
        }
        return null;
    }

    public void remove(String key) {
        cache.remove(key);
    }

    /**
     * 缓存数据
     */
    public void saveNativeAd(String unitId, NativeContentAd nativeContentAd, int version) {
        if (DEBUG) {
            LogUtils.info("DfpMemoryCache", "DfpMemoryCache saveNativeAd -s " +
                    "\nunitId = " + unitId + "\nnativeContentAd = " + nativeContentAd);
        }
        // An empty unit id or a null ad is ignored, and any existing entry for that id stays
        // untouched.
        if (TextUtils.isEmpty(unitId) || nativeContentAd == null) {
            return;
        }

        DfpCacheEntry cacheEntry = new DfpCacheEntry();
        cacheEntry.cachedTime = TimeUtils.getCurrentTime();
        cacheEntry.nativeContentAd = nativeContentAd;
        cacheEntry.version = version;
        // Saving again under the same unit id replaces the old entry and resets its cached time.
        cache.put(unitId, cacheEntry);

        if (DEBUG) {
            LogUtils.debug("DfpMemoryCache", "DfpMemoryCache saveNativeAd -e . add success!");
        }
    }

    public boolean isCached(String unitId, ConfigInfo.Config config) {
        if (DEBUG) {
            LogUtils.debug("DfpMemoryCache", "DfpMemoryCache isCached unitId = " + unitId);
        }
        if (TextUtils.isEmpty(unitId) || !cache.containsKey(unitId)) {
            return false;
        }
        DfpCacheEntry cacheEntry = cache.get(unitId);
        // config is dereferenced only from here on, so it must be non-null whenever an entry
        // exists for the id.
        if (cacheEntry == null || isExpired(cacheEntry.cachedTime, config.getCacheTime())) {
            if (DEBUG) {
                LogUtils.error("DfpMemoryCache", "DfpMemoryCache isCached 过期或缓存对象为空，删除已有缓存");
            }
            cache.remove(unitId);
            return false;
        }
        // An image whose URL is empty is not checked, so an ad without a logo or images can still
        // count as cached.
        boolean isCachedValue = true;

        // 判断是否有缓存到硬盘
        String logoUrl = StartupAdClient.getLogoUrl(cacheEntry.nativeContentAd);
        String largeImageUrl = StartupAdClient.getLargeImageUrl(cacheEntry.nativeContentAd);
        if (!TextUtils.isEmpty(logoUrl)) {
            boolean isFileCached = FileCacheUtils.fileExistInDiskCache(logoUrl, config.getlruId());
            if (!isFileCached) {
                isCachedValue = false;
                if (DEBUG) {
                    LogUtils.error("DfpMemoryCache", "DfpMemoryCache isCached 没有缓存logo url : " + logoUrl);
                }
            }
        }

        if (!TextUtils.isEmpty(largeImageUrl)) {
            boolean isFileCached = FileCacheUtils.fileExistInDiskCache(largeImageUrl, config.getlruId());
            if (!isFileCached) {
                isCachedValue = false;
                if (DEBUG) {
                    LogUtils.error("DfpMemoryCache", "DfpMemoryCache isCached 没有缓存largeImg url : " + largeImageUrl);
                }
            }
        }

        // Removing a partially cached entry makes later lookups fail at once instead of repeating
        // the disk checks.
        if (!isCachedValue) {
            cache.remove(unitId);
        }
        return isCachedValue;
    }

}
