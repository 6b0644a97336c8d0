/*
 * Keeps at most one prefetch result per ad position in a static map. The DSP save stores the
 * request params with parsed ad data, the CPM save stores them with a DSP name, and either save
 * replaces whatever that position held before. Every read and write of the map happens inside a
 * synchronized static method, so all of them share the class lock. The two save methods are not
 * synchronized themselves but reach the map only through putPrefetchInfo.
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.HashMap;

/**
 * 已获取过的adData
 */
public class AdsPrefetchCache {

    private static final boolean debug = LogUtils.DEBUG;

    /**
     * Keyed by the ad position id from the params; a later save for the same position overwrites
     * the earlier entry, whatever its kind.
     */
    private static HashMap<String, PrefetchInfo> prefetchInfos = new HashMap<String, PrefetchInfo>();

    public synchronized static void clearAll() {
        if (debug) {
            LogUtils.d("AdsPrefetchCache", "cleatALlCache() called");
        }
        prefetchInfos.clear();
    }

    /**
     * Null params are ignored and nothing is removed; the entry is built with this ad data and a
     * null DSP name.
     */
    public static void saveMtDspPrefetchInfo(SyncLoadParams adLoadParams, AdDataBean adDataBean) {
        if (debug) {
            LogUtils.d("AdsPrefetchCache", "saveMtDspPrefetchInfo  adLoadParams = " + adLoadParams);
        }
        if (adLoadParams != null) {
            if (debug) {
                LogUtils.d("AdsPrefetchCache", "saveMtDspPrefetchInfo adPositionId = " + adLoadParams.getAdPositionId() + " getAdIdxBean = " + adLoadParams.getAdIdxBean() + " adId = " + adLoadParams.getAdId() + " ideaId = " + adLoadParams.getAdIdeaId());
            }
            PrefetchInfo prefetchInfo = new PrefetchInfo(adLoadParams, adDataBean, null);
            putPrefetchInfo(adLoadParams.getAdPositionId(), prefetchInfo);
        }
    }

    /**
     * Counterpart of the DSP save: the entry is built with a DSP name and null ad data.
     */
    public static void saveCpmPrefetchInfo(SyncLoadParams adLoadParams, String dspName) {
        if (debug) {
            LogUtils.d("AdsPrefetchCache", "saveCpmPrefetchInfo  adLoadParams = " + adLoadParams);
        }
        if (adLoadParams != null) {
            if (debug) {
                LogUtils.d("AdsPrefetchCache", "saveCpmPrefetchInfo adPositionId = " + adLoadParams.getAdPositionId() + " dspName = " + dspName);
            }
            PrefetchInfo prefetchInfo = new PrefetchInfo(adLoadParams, null, dspName);
            putPrefetchInfo(adLoadParams.getAdPositionId(), prefetchInfo);
        }
    }

    /**
     * Removing a position that has no entry returns early and leaves the map unchanged.
     */
    public synchronized static void removePrefetchInfo(String adPositionId) {
        if (debug) {
            LogUtils.d("AdsPrefetchCache", "delete put adPositionId = " + adPositionId);
        }
        final PrefetchInfo prefetchInfo = prefetchInfos.get(adPositionId);
        if (prefetchInfo == null) {
            return;
        }
        if (debug) {
            LogUtils.d("AdsPrefetchCache", "delete sale type = [" + prefetchInfo.getAdIdxBean() + "]");
        }
        prefetchInfos.remove(adPositionId);
    }

    /**
     * 保存PrefetchInfo
     *
     * @param adPositionId adPositionId
     * @param prefetchInfo 对应的PrefetchInfo对象
     */
    public synchronized static void putPrefetchInfo(String adPositionId, PrefetchInfo prefetchInfo) {
        // A null info is dropped, so the position keeps any entry it already had; only
        // removePrefetchInfo or clearAll clears it.
        if (prefetchInfo == null) {
            if (debug) {
                LogUtils.d("AdsPrefetchCache", "save ad PrefetchInfo is null. adPositionId = " + adPositionId);
            }
            return;
        }
        if (debug) {
            LogUtils.d("AdsPrefetchCache", "AdsPrefetchCache put adPositionId = [" + adPositionId + "], prefetchInfo = [" + prefetchInfo + "]");
        }
        prefetchInfos.put(adPositionId, prefetchInfo);
    }

    /**
     * 根据当前ad_position_id，获取缓存中的PrefetchInfo对象
     *
     * @param adPositionId adPositionId
     * @return PrefetchInfo
     */
    public synchronized static PrefetchInfo getPrefetchInfo(String adPositionId) {
        if (debug) {
            LogUtils.d("AdsPrefetchCache", "PrefetchInfo.get(), adPositionId : " + adPositionId);
        }
        // Returns null when the position was never saved, was removed, or was cleared by clearAll.
        PrefetchInfo prefetchInfo = prefetchInfos.get(adPositionId);
        if (prefetchInfo == null) {
            if (debug) {
                LogUtils.d("AdsPrefetchCache", "PrefetchInfo.get(), prefetchInfo == null, adPositionId : " + adPositionId);
            }
        }
        return prefetchInfo;
    }
}
