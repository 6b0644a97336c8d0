/*
 * Holds one ad index row: position, ad and idea ids, order, timing, request settings, and int
 * flags copied from the bean, plus usable segments and priority stored as strings. The second
 * constructor builds a row from an AdIdxBean and derives mainKey by concatenating position_id,
 * ad_id, idea_id and getLruType() with no separator. For example, "p1", "a2", "i3" and "L" give
 * "p1a2i3L". No field is checked, and the setters never recompute mainKey.
 */
package com.renvozo.business.ads.core.db;

import com.renvozo.business.ads.core.bean.AdIdxBean;

/**
 * AD_IDX_DB 表的一行：广告位下一条广告索引，主键为广告位、广告、创意与 LRU id 的拼接
 */
public class AdIdx {
    private String mainKey;
    /**
     * Copied from the bean's orderId; nothing in this class assigns or compares it.
     */
    private int orderId;
    private String positionId;
    private String adId;
    private String ideaId;
    private long beginTime;
    private long expirationTime;
    private long updateTime;
    /**
     * Kept in the string form returned by AdIdxBean.getUsableSegmentsString(), not as parsed
     * segments.
     */
    private String usableSegments;
    private int expirationAction;
    /**
     * This field and the other is* fields below it are ints copied exactly as the bean supplies
     * them; nothing here limits them to 0 or 1.
     */
    private int isSdk;
    private int isMtdz;
    private int isFallback;
    private int isCacheData;
    private int isCacheMaterials;
    private int isRequest;
    private int cacheMaterialsDeleteAction;
    private String params;
    private int concurrentNum;
    /**
     * Copied from request_timeout as given; this class applies no unit conversion.
     */
    private int requestTimeout;
    /**
     * Kept in the string form returned by AdIdxBean.getPriorityString().
     */
    private String priority;
    /**
     * When built from a bean, this holds the same getLruType() value that ends mainKey.
     */
    private String lruId;
    private int passThroughType;
    private int needLoadAllMaterials;

    /**
     * Assigns each argument to the field of the same name, in declaration order; mainKey is taken
     * as given and is not derived from the other ids here.
     */
    public AdIdx(String mainKey, int orderId, String positionId, String adId, String ideaId, long beginTime,
            long expirationTime, long updateTime, String usableSegments, int expirationAction, int isSdk,
            int isMtdz, int isFallback, int isCacheData, int isCacheMaterials, int isRequest,
            int cacheMaterialsDeleteAction, String params, int concurrentNum, int requestTimeout,
            String priority, String lruId, int passThroughType, int needLoadAllMaterials) {
        this.mainKey = mainKey;
        this.orderId = orderId;
        this.positionId = positionId;
        this.adId = adId;
        this.ideaId = ideaId;
        this.beginTime = beginTime;
        this.expirationTime = expirationTime;
        this.updateTime = updateTime;
        this.usableSegments = usableSegments;
        this.expirationAction = expirationAction;
        this.isSdk = isSdk;
        this.isMtdz = isMtdz;
        this.isFallback = isFallback;
        this.isCacheData = isCacheData;
        this.isCacheMaterials = isCacheMaterials;
        this.isRequest = isRequest;
        this.cacheMaterialsDeleteAction = cacheMaterialsDeleteAction;
        this.params = params;
        this.concurrentNum = concurrentNum;
        this.requestTimeout = requestTimeout;
        this.priority = priority;
        this.lruId = lruId;
        this.passThroughType = passThroughType;
        this.needLoadAllMaterials = needLoadAllMaterials;
    }

    public AdIdx(AdIdxBean adIdxBean) {
        // getLruType() is called twice, once for the key suffix and once for lruId, so both hold
        // the same value only if that getter returns the same result each time.
        this(adIdxBean.position_id + adIdxBean.ad_id + adIdxBean.idea_id + adIdxBean.getLruType(),
                adIdxBean.orderId, adIdxBean.position_id, adIdxBean.ad_id, adIdxBean.idea_id,
                adIdxBean.begin_time, adIdxBean.expiration_time, adIdxBean.update_time,
                adIdxBean.getUsableSegmentsString(), adIdxBean.expiration_action, adIdxBean.is_sdk,
                adIdxBean.is_mtdz, adIdxBean.is_fallback, adIdxBean.is_cache_data,
                adIdxBean.is_cache_materials, adIdxBean.is_request, adIdxBean.cache_materials_delete_action,
                adIdxBean.params, adIdxBean.concurrent_num, adIdxBean.request_timeout,
                adIdxBean.getPriorityString(), adIdxBean.getLruType(), adIdxBean.pass_through_type,
                adIdxBean.need_load_all_materials);
    }

    /**
     * Each setter changes only its own field. Changing positionId, adId, ideaId or lruId leaves
     * mainKey as it was, so the key no longer matches those parts.
     */
    public String getMainKey() { return mainKey; }
    public void setMainKey(String mainKey) { this.mainKey = mainKey; }
    public int getOrderId() { return orderId; }
    public void setOrderId(int orderId) { this.orderId = orderId; }
    public String getPositionId() { return positionId; }
    public void setPositionId(String positionId) { this.positionId = positionId; }
    public String getAdId() { return adId; }
    public void setAdId(String adId) { this.adId = adId; }
    public String getIdeaId() { return ideaId; }
    public void setIdeaId(String ideaId) { this.ideaId = ideaId; }
    public long getBeginTime() { return beginTime; }
    public void setBeginTime(long beginTime) { this.beginTime = beginTime; }
    public long getExpirationTime() { return expirationTime; }
    public void setExpirationTime(long expirationTime) { this.expirationTime = expirationTime; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public String getUsableSegments() { return usableSegments; }
    public void setUsableSegments(String usableSegments) { this.usableSegments = usableSegments; }
    public int getExpirationAction() { return expirationAction; }
    public void setExpirationAction(int expirationAction) { this.expirationAction = expirationAction; }
    public int getIsSdk() { return isSdk; }
    public void setIsSdk(int isSdk) { this.isSdk = isSdk; }
    public int getIsMtdz() { return isMtdz; }
    public void setIsMtdz(int isMtdz) { this.isMtdz = isMtdz; }
    public int getIsFallback() { return isFallback; }
    public void setIsFallback(int isFallback) { this.isFallback = isFallback; }
    public int getIsCacheData() { return isCacheData; }
    public void setIsCacheData(int isCacheData) { this.isCacheData = isCacheData; }
    public int getIsCacheMaterials() { return isCacheMaterials; }
    public void setIsCacheMaterials(int isCacheMaterials) { this.isCacheMaterials = isCacheMaterials; }
    public int getIsRequest() { return isRequest; }
    public void setIsRequest(int isRequest) { this.isRequest = isRequest; }
    public int getCacheMaterialsDeleteAction() { return cacheMaterialsDeleteAction; }
    public void setCacheMaterialsDeleteAction(int cacheMaterialsDeleteAction) { this.cacheMaterialsDeleteAction = cacheMaterialsDeleteAction; }
    public String getParams() { return params; }
    public void setParams(String params) { this.params = params; }
    public int getConcurrentNum() { return concurrentNum; }
    public void setConcurrentNum(int concurrentNum) { this.concurrentNum = concurrentNum; }
    public int getRequestTimeout() { return requestTimeout; }
    public void setRequestTimeout(int requestTimeout) { this.requestTimeout = requestTimeout; }
    public String getPriority() { return priority; }
    public void setPriority(String priority) { this.priority = priority; }
    public String getLruId() { return lruId; }
    public void setLruId(String lruId) { this.lruId = lruId; }
    public int getPassThroughType() { return passThroughType; }
    public void setPassThroughType(int passThroughType) { this.passThroughType = passThroughType; }
    public int getNeedLoadAllMaterials() { return needLoadAllMaterials; }
    public void setNeedLoadAllMaterials(int needLoadAllMaterials) { this.needLoadAllMaterials = needLoadAllMaterials; }
}
