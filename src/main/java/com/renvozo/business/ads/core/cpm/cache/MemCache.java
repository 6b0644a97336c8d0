/*
 * Keeps one process-wide map from CacheKey to CacheValue and treats an entry as live only while
 * its age in whole seconds does not exceed its validity period. Callers get the single instance
 * through getInstance, store with put and read with get. This class evicts a stale entry only when
 * get reads it or remove is called. isCacheExpired answers per ad source: a normal tag builds a
 * prefetch executable and asks whether its cache is available, a special tag looks up this map
 * under a key whose third part is "preload", and any other tag counts as expired.
 */
package com.renvozo.business.ads.core.cpm.cache;

import androidx.annotation.Nullable;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.adconfig.LocalDspConfig;
import com.renvozo.business.ads.core.dsp.adconfig.StartupDspConfig;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 预加载的内存缓存
 *
 */
public final class MemCache {

    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 存储缓存的Map
     */
    private ConcurrentHashMap<CacheModels.CacheKey, CacheModels.CacheValue> cacheMap
            = new ConcurrentHashMap<>();

    private MemCache() {
    }

    /**
     * 获取单例
     *
     * @return 预加载缓存
     */
    public static MemCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 从内存缓存中读取数据
     *
     * @param key 缓存key
     * @return 存在则返回缓存信息，不存在则返回null
     */
    @Nullable
    public CacheModels.CacheValue get(CacheModels.CacheKey key) {
        if (DEBUG) {
            LogUtils.info("MemCache", "[CPMTest] get() key : " + key);
        }
        if (key == null) {
            return null;
        }
        if (DEBUG) {
            LogUtils.info("MemCache", "[CPMTest] get() key.hashCode : " + key.hashCode());
        }
        CacheModels.CacheValue cache = cacheMap.get(key);
        if (cache == null) {
            if (DEBUG) {
                LogUtils.info("MemCache", "[CPMTest] get() no cacheValue key : " + key);
            }
            return null;
        } else {
            if (DEBUG) {
                LogUtils.info("MemCache", "[CPMTest] get()\n"
                        + "TimeUnit.MILLISECONDS.toMinutes(cache.getLastMofify()) : " + TimeUnit.MILLISECONDS.toMinutes(cache.getLastModify()) + "\n"
                        + "TimeUnit.SECONDS.toMinutes(cache.getExpiredTime())     : " + TimeUnit.SECONDS.toMinutes(cache.getExpiredTime()) + "for key = " + key);
            }
            // 使用秒为单位计算
            long currentTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            long lastTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(cache.getLastModify());
            long cacheValidPeriodSeconds = cache.getExpiredTime();
            long diffSeconds = currentTimeSeconds - lastTimeSeconds;
            // The comparison is strict, so an entry is still served at exactly its validity
            // period. With expiredTime 0, an entry lives only while the truncated second is
            // unchanged.
            if (diffSeconds > cacheValidPeriodSeconds) {
                cacheMap.remove(key);
                if (DEBUG) {
                    LogUtils.info("MemCache", "[CPMTest] get() mMap.remove, return null for key = " + key);
                }
                return null;
            }
        }
        return cache;
    }

    /**
     * 存放数据到缓存队列中
     *
     * @param key   缓存key
     * @param value 缓存数据
     */
    public void put(CacheModels.CacheKey key, CacheModels.CacheValue value) {
        if (key == null) {
            return;
        }
        if (DEBUG) {
            LogUtils.info("MemCache", "[CPMTest] put, key = " + key + ", cache = " + value);
        }
        // A later put with an equal key replaces the old value, so the entry's age restarts from
        // the new value's creation time.
        cacheMap.put(key, value);
    }


    /**
     * 判断这个缓存是否在有效期内
     *
     * @param adPositionId 位置id
     * @param dspName      dspName
     * @return 是否过期
     */
    public boolean isCacheExpired(String adPositionId, SyncLoadParams params, String dspName, int cacheTime) {
        if (DEBUG) {
            LogUtils.debug("MemCache", "isCacheExpired() called with adPosition = [" + adPositionId + "" + dspName + "]");
        }
        // For a normal tag, the Dsp comes from the startup config when the position is
        // install-filtered and from the per-position local config otherwise.
        if (CpmHelper.isNormalTag(dspName)) {
            Dsp iDsp = null;
            if (InstallFilterHelper.isFiltered(adPositionId)) {
                StartupDspConfig startupDspConfig = new StartupDspConfig();
                startupDspConfig.init();
                iDsp = startupDspConfig.getDspByName(dspName);
            } else {
                LocalDspConfig localDspConfig = new LocalDspConfig();
                iDsp = localDspConfig.getDspForPosition(adPositionId, dspName);
            }
            if (iDsp != null && iDsp.getRequest() != null) {
                AbsRequest request = iDsp.getRequest();
                // For install-filtered positions, the startup request for this name replaces the
                // plain one; the plain request then serves only as the non-null guard above.
                AbsRequest absRequest = InstallFilterHelper.isFiltered(adPositionId) ? iDsp.getStartupRequest(dspName) : request;

                IExecutable segmentDsp = CpmHelper.createPrefetchSpecialDsp(adPositionId, params, dspName, cacheTime, absRequest);
                if (segmentDsp != null) {

                    if (DEBUG) {
                        LogUtils.info("MemCache", "[CPMTest] isCacheExpired() adPosition = " + adPositionId + ""
                                + dspName + ", isExpired = " + !segmentDsp.isCacheAvailable());
                    }
                    // Expired is the negation of isCacheAvailable on an executable created with
                    // the given params and cacheTime.
                    return !segmentDsp.isCacheAvailable();
                }
            }
        } else if (CpmHelper.isSpecialTag(dspName)) {
            // Special tags are stored in this map under (dspName, adPositionId, "preload").
            // Because get already drops a stale entry, a null result means the entry is missing or
            // past its period.
            CacheModels.CacheValue cacheValue = getInstance()
                    .get(new CacheModels.CacheKey(dspName, adPositionId, "preload"));
            if (DEBUG) {
                LogUtils.info("MemCache", "[CPMTest] isCacheExpired() adPosition = " + adPositionId + ""
                        + dspName + ", isExpired = " + (cacheValue == null));
            }
            return cacheValue == null;
        }

        // Reached for unknown tags, and for normal tags whose Dsp, request or executable could not
        // be obtained; every one of these reports expired.
        if (DEBUG) {
            LogUtils.info("MemCache", "[CPMTest] isCacheExpired() adPosition = " + adPositionId + ""
                    + dspName + ", isExpired = true");
        }
        return true;
    }

    public void remove(CacheModels.CacheKey key) {
        if (DEBUG) {
            LogUtils.info("MemCache", "[CPMTest] remove, key = " + key);
        }
        if (key != null) {
            cacheMap.remove(key);
        }
    }

    /**
     * 内存缓存实例创建与管理，利用classloader的全局加载顺序特性，实现线程安全
     */
    private static final class InstanceHolder {
        /**
         * Not built until the first getInstance call touches this holder class.
         */
        public static MemCache INSTANCE = new MemCache();
    }
}
