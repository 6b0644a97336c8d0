/*
 * Keeps an in-memory cache of ad index records loaded through AdIdxDao, grouped by position id,
 * and hands out one matching record per request. initData fills the cache sorted by order id. pop
 * walks a position's list, takes the first entry the caller's filter accepts, deletes it from the
 * database and from the cached list, and returns it wrapped as an AdIdxBean. replace swaps a
 * position's whole list and writes the given entries through AdIdxDao.replaceAll. The static map
 * is the state all three methods share.
 */
package com.renvozo.business.ads.core.utils;

import android.text.TextUtils;

import com.renvozo.business.ads.core.agent.syncload.IAdIdxFilter;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.db.AdIdx;
import com.renvozo.business.ads.core.db.AdIdxDao;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdIdxFilter {
    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * Maps each position id to its entries. Lists built by initData are in ascending priority
     * order.
     */
    private static Map<String, List<AdIdx>> cacheMap = new ConcurrentHashMap<>();

    /**
     * Synchronized on the class, so two pop calls cannot both select the same entry. Returns null
     * when the position has no list, the list is empty, or no entry is accepted. Otherwise the
     * chosen entry is consumed, so a second pop for the same position returns the next accepted
     * one.
     */
    public static synchronized AdIdxBean pop(IAdIdxFilter adIdxFilter, String positonId) {
        if (DEBUG) {
            LogUtils.log("AdIdxFilter",
                    "pop() called with: iAdIdxFilter = [" + adIdxFilter + "], position = [" + positonId + "]");
        }
        List<AdIdx> adIdxDBS = cacheMap.get(positonId);
        if (DEBUG) {
            LogUtils.log("AdIdxFilter", "pop() called with: iAdIdxFilter = [" + adIdxFilter + "], position = ["
                    + positonId + "] " + "adIdxDBS = " + adIdxDBS);
        }
        if (CollectionUtils.isEmpty(adIdxDBS)) {
            return null;
        }
        AdIdx result = null;
        // Iteration follows list order, so after initData the lowest priority value wins.
        for (AdIdx temp : adIdxDBS) {
            // The filter is shown a fresh bean for each entry, while the underlying record is what
            // gets deleted and removed.
            AdIdxBean adIdxBean = new AdIdxBean(temp);
            if (adIdxFilter.accept(adIdxBean)) {
                result = temp;
                // 从数据库中删除选中的广告
                AdIdxDao.delete(temp);
                if (DEBUG) {
                    LogUtils.log("AdIdxFilter", "pop() called with: return adIdxBean iAdIdxFilter = [" + adIdxFilter
                            + "], " + "position = [" + positonId + "]  adIdxBean = " + adIdxBean);
                }
                break;
            }
        }

        if (result != null) {
            AdIdxBean temp = new AdIdxBean(result);
            // Lists built by initData are copy-on-write, so removing here does not disturb other
            // threads iterating them.
            adIdxDBS.remove(result);
            return temp;
        } else {
            if (DEBUG) {
                LogUtils.log("AdIdxFilter", "pop() called with: return null iAdIdxFilter = [" + adIdxFilter
                        + "], position = [" + positonId + "] \n"
                        + " adIdxDBS = " + adIdxDBS);
            }
            return null;
        }
    }

    /**
     * The map is not cleared here, so entries already cached for a position stay ahead of the
     * newly loaded ones in its list.
     */
    public static void initData() {
        if (DEBUG) {
            LogUtils.log("AdIdxFilter", "initData() called start");
        }

        List<AdIdx> listAll = AdIdxDao.getAll();
        // Sorted ascending by server order before grouping, so each per-position list keeps that
        // order.
        Collections.sort(listAll, new Comparator<AdIdx>() {
            @Override
            public int compare(AdIdx adIdx, AdIdx t1) {
                return compareByPriority(adIdx, t1);
            }

            private int compareByPriority(AdIdx adIdxLeft, AdIdx adIdxRight) {
                // Negative when the left record has the smaller order id, so order ids 3, 1, 2
                // sort to 1, 2, 3.
                return adIdxLeft.getOrderId() - adIdxRight.getOrderId();
            }
        });

        for (AdIdx adIdx : listAll) {
            String positionId = adIdx.getPositionId();
            // Records without a position id could never be requested by pop, so they are left out
            // of the cache.
            if (TextUtils.isEmpty(positionId)) {
                continue;
            }
            List<AdIdx> list = cacheMap.get(positionId);
            if (list == null) {
                // Each new position list is copy-on-write, which the removal in pop relies on.
                list = new CopyOnWriteArrayList<>();
                list.add(adIdx);
                cacheMap.put(positionId, list);
            } else {
                list = cacheMap.get(positionId);
                list.add(adIdx);
            }
        }

        if (DEBUG) {
            LogUtils.log("AdIdxFilter", "initData() called end");
        }
    }

    /**
     * The map keeps the caller's list object itself, so later pops remove from that list. The
     * database receives a separate list holding the same entries.
     */
    public static void replace(final List<AdIdx> adIdxDB, final String positionId) {
        if (DEBUG) {
            LogUtils.log("AdIdxFilter", "replace() called with: start adIdxDB = [" + adIdxDB + "]");
        }
        cacheMap.put(positionId, adIdxDB);
        AdIdxDao.replaceAll(new CopyOnWriteArrayList<>(adIdxDB));
        if (DEBUG) {
            LogUtils.log("AdIdxFilter", "replace() called with: end adIdxDB = [" + adIdxDB + "]");
        }
    }
}
