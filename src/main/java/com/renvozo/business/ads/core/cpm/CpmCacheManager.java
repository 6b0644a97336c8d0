/*
 * Process-wide registry of CpmCacheAgent objects keyed by CPM position id, backed by a
 * ConcurrentHashMap so several threads can add and look up agents without extra locking.
 */
package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 命中 Cpm 预拉取缓存的广告位，每个位置保留最近的一个
 */
public final class CpmCacheManager {
    private static final CpmCacheManager INSTANCE = new CpmCacheManager();
    private final Map<String, CpmCacheAgent> caches = new ConcurrentHashMap<>();

    private CpmCacheManager() {
    }

    public static CpmCacheManager getInstance() {
        return INSTANCE;
    }

    public void addCache(String cpmPositionId, SyncLoadParams params, String dspName, int concurrentNum,
                         MtbClickCallback clickCallback, ICpmListener listener) {
        // Replaces any earlier agent for the id without starting or releasing it; the new agent
        // does nothing until its start is called. A null id throws, because ConcurrentHashMap
        // rejects null keys.
        caches.put(cpmPositionId, new CpmCacheAgent(cpmPositionId, params, dspName, concurrentNum, clickCallback, listener));
    }

    public CpmCacheAgent getCache(String cpmPositionId) {
        return caches.get(cpmPositionId);
    }
}
