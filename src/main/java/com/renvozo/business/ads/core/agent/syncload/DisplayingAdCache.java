/*
 * Counts, per combination of position, ad and idea id, how many times add has been called for it;
 * all updates run under the class lock.
 */
package com.renvozo.business.ads.core.agent.syncload;

import android.text.TextUtils;

import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储广告位已显示广告id
 */
public class DisplayingAdCache {
    private static final boolean debug = LogUtils.DEBUG;

    //累计显示次数
    private static Map<String, Integer> adCounts = new HashMap<>();
    private static List<String> recentKeys = new ArrayList<>();

    public synchronized static void add(String adPositionId, String adId, String adIdeaId) {
        // An empty or null id in any of the three arguments skips counting entirely.
        if (!hasValidIds(adPositionId, adId, adIdeaId)) {
            return;
        }
        if (debug) {
            LogUtils.d("DisplayingAdCache", "add() called with: positionId = [" + adPositionId + "], adId = [" + adId + "], ideaId = [" + adIdeaId + "] sCache = " + adCounts);
        }
        // The key is the plain concatenation, e.g. "p1", "a2", "i3" give "p1a2i3".
        String keys = adPositionId + adId + adIdeaId;
        // The first add stores 1, and a stored null also restarts at 1; otherwise the count rises
        // by one, e.g. 2 becomes 3.
        adCounts.put(keys, adCounts.containsKey(keys) ? (adCounts.get(keys) == null ? 1 : adCounts.get(keys) + 1) : 1);
    }

    private static boolean hasValidIds(String adPositionId, String adId, String adIdeaId) {
        return !(TextUtils.isEmpty(adPositionId) || TextUtils.isEmpty(adId) || TextUtils.isEmpty(adIdeaId));
    }

}
