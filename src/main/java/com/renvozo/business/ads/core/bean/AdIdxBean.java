/*
 * Describes one ad index entry from the ad_idx object of the sync_load response. It holds the ad
 * and idea ids, a validity window in Unix seconds, the hour segments in which the entry may run,
 * caching and expiry flags, and a priority list. It can be rebuilt from a stored AdIdx row, which
 * keeps the list fields as strings. getPriorityList and getUsableSegmentsList parse those strings,
 * and getPriorityString and getUsableSegmentsString produce them again. The boolean helpers
 * compare the int flags against AD_INDEX_CONSTANT, and the time checks read the clock on each
 * call.
 */
package com.renvozo.business.ads.core.bean;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renvozo.business.ads.core.db.AdIdx;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.JsonResolver;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 对应sync_load.json接口响应参数中的ad_idx对象。
 *
 */
public class AdIdxBean extends BaseBean {

    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "AdIdxBean";

    private static final long serialVersionUID = 7210880719126052182L;
    public int orderId;
    /**
     * Starts as "-1", the same placeholder LoadOption uses. SyncLoadTask overwrites it with the
     * response's position id.
     */
    public String position_id = "-1";
    public String ad_id;
    public String idea_id;
    public long begin_time;
    /**
     * Compared with the current Unix time in seconds by isExpired, just as begin_time is by
     * afterBeginTime.
     */
    public long expiration_time;
    public long update_time;
    /**
     * Checked by inUsableSegments against the current hour.
     */
    public List<String> usable_segments;
    public int expiration_action;
    public int is_sdk;
    public int is_fallback;
    public int is_cache_data;
    public int is_cache_materials;
    public int is_mtdz;
    public int is_request;
    public int concurrent_num;
    public int cache_materials_delete_action;
    public String params;
    public int request_timeout;
    public List<PriorityBean> priority;
    /**
     * getLruType puts "default" back if this field becomes null or empty.
     */
    public String lru_bucket_id = "default";
    public int pass_through_type;
    public int need_load_all_materials;


    public AdIdxBean() {
    }

    /**
     * Copies every column of a stored row, and the row is dereferenced without a null check.
     * Priority is parsed from JSON and the usable segments from a comma-separated string.
     */
    public AdIdxBean(AdIdx adIdx) {
        this.orderId = adIdx.getOrderId();
        this.position_id = adIdx.getPositionId();
        this.ad_id = adIdx.getAdId();
        this.idea_id = adIdx.getIdeaId();
        this.begin_time = adIdx.getBeginTime();
        this.expiration_time = adIdx.getExpirationTime();
        this.update_time = adIdx.getUpdateTime();
        this.usable_segments = getUsableSegmentsList(adIdx.getUsableSegments());
        this.expiration_action = adIdx.getExpirationAction();
        this.is_sdk = adIdx.getIsSdk();
        this.is_fallback = adIdx.getIsFallback();
        this.is_cache_data = adIdx.getIsCacheData();
        this.is_cache_materials = adIdx.getIsCacheMaterials();
        this.is_mtdz = adIdx.getIsMtdz();
        this.is_request = adIdx.getIsRequest();
        this.concurrent_num = adIdx.getConcurrentNum();
        this.cache_materials_delete_action = adIdx.getCacheMaterialsDeleteAction();
        this.params = adIdx.getParams();
        this.request_timeout = adIdx.getRequestTimeout();
        this.priority = getPriorityList(adIdx.getPriority());
        this.lru_bucket_id = adIdx.getLruId();
        this.pass_through_type = adIdx.getPassThroughType();
        this.need_load_all_materials = adIdx.getNeedLoadAllMaterials();
    }

    /**
     * 判断当前时间是否已到开始时间.
     *
     * @return true, 表示已到开始时间, 否则false.
     */
    public boolean afterBeginTime() {
        // The check is inclusive, so an index whose begin_time equals the current second has
        // already started.
        return TimeUtils.getUnixTimeSeconds() >= begin_time;
    }

    public boolean inUsableSegments() {
        return TimeUtils.isCurrentHourInList(usable_segments);
    }

    /**
     * Tests exactly the same condition as needCacheData.
     */
    public boolean isCacheData() {
        return is_cache_data == AD_INDEX_CONSTANT.NEED_CACHE_AD_DATA;
    }

    public boolean isExpired() {
        // The check is strict. With an expiration_time of 1000, the index is still valid at second
        // 1000 and counts as expired from second 1001.
        return TimeUtils.getUnixTimeSeconds() > expiration_time;
    }

    public boolean isExpiredRequest() {
        return expiration_action == AD_INDEX_CONSTANT.EXPIRATION_ACTION_REQUST;
    }

    public boolean isExpiredDiscard() {
        return expiration_action == AD_INDEX_CONSTANT.EXPIRATION_ACTION_DISCARDING;
    }

    public boolean isFallback() {
        return is_fallback == AD_INDEX_CONSTANT.TRUE;
    }

    public boolean isMtdz() {
        return is_mtdz == AD_INDEX_CONSTANT.TRUE;
    }

    public boolean isSdk() {
        return is_sdk == AD_INDEX_CONSTANT.TRUE;
    }

    public boolean needCacheData() {
        return is_cache_data == AD_INDEX_CONSTANT.NEED_CACHE_AD_DATA;
    }

    public boolean isRequest() {
        return is_request == AD_INDEX_CONSTANT.TRUE;
    }

    public String getAdPositionId() {
        return position_id;
    }

    public boolean needCacheMaterials() {
        return is_cache_materials == AD_INDEX_CONSTANT.NEED_CACHE_AD_MATERIALS;
    }

    public String getLruType() {
        if (DEBUG) {
            LogUtils.log(TAG, "getLruType() called lru_bucket_id = " + lru_bucket_id);
        }
        // Writes the fallback back into the field, so this getter also changes the bean.
        if (TextUtils.isEmpty(lru_bucket_id)) {
            lru_bucket_id = "default";
        }
        return lru_bucket_id;
    }

    private List<PriorityBean> getPriorityList(String priority) {
        if (DEBUG) {
            LogUtils.log(TAG, "getPriorityList() called with: priority = [" + priority + "]");
        }
        List<PriorityBean> priorityList;
        try {
            // The anonymous TypeToken subclass keeps the List<PriorityBean> element type at
            // runtime so the JSON array can be mapped to beans.
            priorityList = JsonResolver.fromJson(priority, new TypeToken<List<PriorityBean>>() {
            }.getType());
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.log(TAG, "getPriorityList Exception e = " + e.toString());
            }
            // Any parsing exception is swallowed and replaced with an empty list.
            priorityList = new ArrayList<>();
        }
        return priorityList;
    }

    public String getPriorityString() {
        String priority;
        try {
            // A serialization failure yields an empty string instead of propagating.
            priority = JsonResolver.toJson(this.priority);
        } catch (Exception e) {
            priority = "";
        }
        return priority;
    }

    private List<String> getUsableSegmentsList(String usableSegments) {
        if (DEBUG) {
            LogUtils.log(TAG, "getUsableSegmentsList() called with: usableSegments = [" + usableSegments + "]");
        }
        List<String> usableList = new ArrayList<>();
        if (!TextUtils.isEmpty(usableSegments)) {
            // The split has no trimming, so "8, 9" keeps the leading space in " 9". String.split
            // also drops trailing empty pieces, so "8,9," gives two entries.
            String[] usableSegmenList = usableSegments.split(",");
            if (!CollectionUtils.isEmpty(usableSegmenList)) {
                Collections.addAll(usableList, usableSegmenList);
            }
        }
        if (DEBUG) {
            LogUtils.log(TAG, "getUsableSegmen\u00aetsList() called with: usableList = [" + usableList + "]");
        }
        return usableList;
    }

    public String getUsableSegmentsString() {
        if (DEBUG) {
            LogUtils.log(TAG, "parseUsableSegments() called with: usableSegments = [" + usable_segments + "]");
        }
        // A null or empty list is stored as an empty string, which getUsableSegmentsList reads
        // back as an empty list.
        if (CollectionUtils.isEmpty(usable_segments)) {
            return "";
        }
        StringBuilder usableSegments = new StringBuilder();

        // Entries are joined in list order with commas between them, and null or empty entries are
        // not appended themselves.
        for (int i = 0; i < usable_segments.size(); i++) {
            String segments = usable_segments.get(i);
            if (!TextUtils.isEmpty(segments)) {
                if (i == 0) {
                    usableSegments.append(segments);
                } else {
                    usableSegments.append(",");
                    usableSegments.append(segments);
                }
            }
        }
        if (DEBUG) {
            LogUtils.log(TAG, "parseUsableSegments() called with: StringBuilder = [" + usableSegments.toString() + "]");
        }
        return usableSegments.toString();
    }

    public static class PriorityBean extends BaseBean {
        private static final long serialVersionUID = -1892617009555464813L;
        public String ad_tag;
        public boolean is_cache;
        /**
         * Private, with a setter that returns the bean so that calls can be chained.
         */
        private int cache_time;

        public int getCache_time() {
            return cache_time;
        }

        public PriorityBean setCache_time(int cache_time) {
            this.cache_time = cache_time;
            return this;
        }
    }

    /**
     * Several constants share the value 1, and each helper compares its field only against its own
     * constant.
     */
    public interface AD_INDEX_CONSTANT {
        int TRUE = 1;
        int FALSE = 0;

        int NEED_LOAD_ALL_MATERIALS = 1;
        int NEED_CACHE_AD_DATA = 1;
        int NEED_CACHE_AD_MATERIALS = 1;
        int TOPVIEW_AD = 1;

        int EXPIRATION_ACTION_REQUST = 1; //广告位过期后，order_id有效时，主动请求同步串发接口
        int EXPIRATION_ACTION_DISCARDING = 2; //广告位已过期，丢弃缓存的ad_data和素材
        int CACHE_MATERIALS_DELETE_ACTION_EXPIRE = 1; //素材缓存过期，立即清除.
        int CACHE_MATERIALS_DELETE_ACTION_OVER_CAPACITY = 2; // 素材缓存占用总存储空间上限，立即清除.
    }

}
