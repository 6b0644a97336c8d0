/*
 * Numbers repeated actions per ad: each entity's ad_join_id and ad_action form a key in one static
 * map shared by all callers, and addAdReportCount writes the running count for that key into the
 * entity's action_times before it is reported. clearCounts empties the map, so numbering restarts
 * at 1 for every key.
 */
package com.renvozo.business.ads.analytics;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.common.entities.bigdata.BigDataEntity;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds only static state; the counts live for the process until clearCounts is called.
 */
public class AdReportCountCache {
    protected static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * key: ad_join_id + "-" + ad_action，value 为该行为的累计次数
     */
    private static final Map<String, AtomicInteger> actionCounts = new TreeMap<>();

    /**
     * 清除所有计数
     */
    public static void clearCounts() {
        // After clearing, the next report for any key is numbered 1 again.
        actionCounts.clear();
    }

    /**
     * 广告数据统计计数(会修改传入的BigDataEntity的值)
     *
     * @param bigDataEntity 待修改的广告统计数据
     */

    public static void addAdReportCount(BigDataEntity bigDataEntity) {
        if (DEBUG) {
            LogUtils.log("AdReportCountCache", "addAdReportCount() called with: bigDataEntity = [" + bigDataEntity + "]");
        }
        // Entities without a page_id are neither counted nor modified, so their action_times keeps
        // whatever value it had.
        if (bigDataEntity == null || TextUtils.isEmpty(bigDataEntity.page_id)) {
            if (DEBUG) {
                LogUtils.log("AdReportCountCache", "addAdReportCount() called with: data invalid");
            }
            return;
        }
        // Example: join id "abc" and action "click" give key "abc-click"; a null join id is
        // concatenated as "null", so all such entities share one counter per action.
        String key = bigDataEntity.ad_join_id + "-" + bigDataEntity.ad_action;
        try {
            // First sighting of a key reports 1 and stores a counter at 1; the second increments
            // it and reports 2, the third 3.
            if (actionCounts.containsKey(key)) {
                AtomicInteger ai = actionCounts.get(key);
                bigDataEntity.action_times = ai.incrementAndGet();
            } else {
                bigDataEntity.action_times = 1;
                actionCounts.put(key, new AtomicInteger(bigDataEntity.action_times));
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.log("AdReportCountCache", "addAdReportCount() called with: Exception = " + e.toString());
            }
        }
    }
}
