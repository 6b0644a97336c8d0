/*
 * A plain holder for one cached ad row: the position, ad and idea ids it belongs to, its
 * expiration and update times, an LRU id, and the ad data and material list stored as strings.
 * Every field has a getter and a setter, and no value is checked or defaulted.
 */
package com.renvozo.business.ads.core.db;

/**
 * AD_DATA_DB 表的一行：一条广告的数据（AdDataBean 的 json）及其素材列表
 */
public class AdData {
    private String mainKey;
    private long expirationTime;
    private long updateTime;
    private String positionId;
    private String adId;
    private String ideaId;
    private String adDataInfo;
    private String lruId;
    private String adMaterialList;

    /**
     * Arguments follow the field order. positionId, adId and ideaId are the three columns that
     * AdDataManager.getAdData filters on, so all three must be set for a row to be found there.
     */
    public AdData(String mainKey, long expirationTime, long updateTime, String positionId, String adId,
            String ideaId, String adDataInfo, String lruId, String adMaterialList) {
        this.mainKey = mainKey;
        this.expirationTime = expirationTime;
        this.updateTime = updateTime;
        this.positionId = positionId;
        this.adId = adId;
        this.ideaId = ideaId;
        this.adDataInfo = adDataInfo;
        this.lruId = lruId;
        this.adMaterialList = adMaterialList;
    }

    public String getMainKey() { return mainKey; }
    public void setMainKey(String mainKey) { this.mainKey = mainKey; }
    public long getExpirationTime() { return expirationTime; }
    public void setExpirationTime(long expirationTime) { this.expirationTime = expirationTime; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public String getPositionId() { return positionId; }
    public void setPositionId(String positionId) { this.positionId = positionId; }
    public String getAdId() { return adId; }
    public void setAdId(String adId) { this.adId = adId; }
    public String getIdeaId() { return ideaId; }
    public void setIdeaId(String ideaId) { this.ideaId = ideaId; }
    /**
     * Returns the adDataInfo field; this getter's name differs from the field and from its setter,
     * setAdDataInfo.
     */
    public String getAdDataJson() { return adDataInfo; }
    public void setAdDataInfo(String adDataInfo) { this.adDataInfo = adDataInfo; }
    public String getLruId() { return lruId; }
    public void setLruId(String lruId) { this.lruId = lruId; }
    public String getAdMaterialList() { return adMaterialList; }
    public void setAdMaterialList(String adMaterialList) { this.adMaterialList = adMaterialList; }
}
