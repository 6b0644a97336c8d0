/*
 * Singleton that keeps at most one prefetch CpmAd per position in a concurrent map. request
 * destroys the previous agent before creating and starting a new one. isRequesting and
 * isPrefetching read the stored agent's state, cancelRequest stops the agent but leaves it stored,
 * and removeCache drops and destroys it.
 */
package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdIdxBean.PriorityBean;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各广告位的 Cpm 预拉取：每个广告位至多一个预拉取代理，成功结果保留到 removeCache
 */
public final class CpmManager {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private static final CpmManager INSTANCE = new CpmManager();
    private final Map<String, CpmAd> agents = new ConcurrentHashMap<>();

    private CpmManager() {
    }

    public static CpmManager getInstance() {
        return INSTANCE;
    }

    /**
     * 为广告位发起预拉取，替换该位置之前的代理
     */
    public void request(String adPositionId, SyncLoadParams params, double timeout, int concurrentNum,
                        List<PriorityBean> priority, ICpmListener listener) {
        if (DEBUG) {
            LogUtils.d("CpmManager", "request adPositionId = " + adPositionId + ", priority = " + priority);
        }
        // Clearing first means that if creation below returns null, the position is left with no
        // agent at all.
        removeCache(adPositionId);
        CpmAd agent = CpmAd.createPrefetchAgent(adPositionId, params, timeout, concurrentNum, priority, listener);
        if (agent != null) {
            agents.put(adPositionId, agent);
            agent.prefetchCpm();
        }
    }

    /**
     * 预拉取是否正在请求
     */
    public boolean isRequesting(String adPositionId) {
        CpmAd agent = agents.get(adPositionId);
        // True only while the stored agent reports running; a missing agent gives false.
        return agent != null && agent.isRunning();
    }

    /**
     * 是否持有一份成功的预拉取结果
     */
    public boolean isPrefetching(String adPositionId) {
        CpmAd agent = agents.get(adPositionId);
        return agent != null && agent.isSuccess();
    }

    public void cancelRequest(String adPositionId) {
        CpmAd agent = agents.get(adPositionId);
        if (agent != null) {
            // Cancelling leaves the agent registered; only removeCache removes and destroys it.
            agent.cancel();
        }
    }

    public void removeCache(String adPositionId) {
        // remove hands back the mapped agent atomically, so two concurrent calls cannot both
        // destroy the same agent.
        CpmAd agent = agents.remove(adPositionId);
        if (agent != null) {
            agent.destroy();
        }
    }
}
