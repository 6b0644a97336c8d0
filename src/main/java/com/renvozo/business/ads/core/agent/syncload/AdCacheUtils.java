/*
 * Reports, as the string "1" or "0", whether an ad's stored data and its materials are both
 * available locally. It reads the stored row for the position, ad and idea id, parses its JSON,
 * and checks the material cache for the given bucket.
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.db.AdData;
import com.renvozo.business.ads.core.db.AdDataManager;
import com.renvozo.business.ads.core.material.MaterialCacheUtils;
import com.renvozo.business.ads.utils.JsonResolver;
import com.renvozo.business.ads.utils.LogUtils;

public class AdCacheUtils {

    private static final boolean debug = LogUtils.DEBUG;
    /**
     * 检查缓存广告数据
     *
     * @param adPositionId 广告位id
     * @param adId         运营位id
     * @param adIdeaId     创意id
     * @param lru_bucket_id 广告组id
     * @return "1" 已缓存，"0" 未缓存
     */
    public static String checkAdData(String adPositionId, String adId, String adIdeaId, String lru_bucket_id) {
        if (debug) {
            LogUtils.d("AdCacheUtils", "checkAdData() called with: adPositionId = [" + adPositionId + "], adId = [" + adId + "], adIdeaId = [" + adIdeaId + "], orderId = [" + lru_bucket_id + "]");
        }
        AdData mAdData = AdDataManager.getAdData(adPositionId, adId, adIdeaId);
        if (mAdData != null) {
            // The parsed bean is passed on even if parsing yields null; whatever isResourcesCached
            // answers decides between "1" and "0".
            AdDataBean mAdDataBean = JsonResolver.fromJson(mAdData.getAdDataJson(), AdDataBean.class);
            //广告已经缓存
            boolean isCache = MaterialCacheUtils.isResourcesCached(mAdDataBean, lru_bucket_id);
            if (debug) {
                LogUtils.d("AdCacheUtils", "checkAdData() called with: adPositionId = [" + adPositionId + "], adId = [" + adId + "], adIdeaId = [" + adIdeaId + "] isCache = " + isCache);
            }
            return isCache ? "1" : "0";
        }
        if (debug) {
            LogUtils.d("AdCacheUtils", "checkAdData() called with return FALSE adPositionId = [" + adPositionId + "], adId = [" + adId + "], adIdeaId = [" + adIdeaId + "]");
        }
        // No stored row for these ids, so "0" is returned without consulting the material cache.
        return "0";
    }

}
