/*
 * Mutable state of one ad load: position, chosen ad and idea, index bean, dsp name, data type and
 * related counters. SyncLoadSession fills it first and later steps add to it. It is Serializable
 * so it can travel in a Bundle beside the ad data, as AdActivity reads it. The countdown callback
 * is transient and is therefore null in any copy read back from a Bundle.
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.core.callback.MtbCountDownCallback;

import java.io.Serializable;

/**
 * 一次广告加载的参数与状态，随广告数据放入 Bundle
 */
public class SyncLoadParams implements Serializable {
    private static final long serialVersionUID = 1L;
    private String adPositionId;
    private String adId;
    private String adIdeaId;
    private AdIdxBean adIdxBean;
    private String dspName;
    private int dataType;
    private String adPathway;
    private int adIdxOrder;
    private String uuId;
    private ReportInfoBean reportInfoBean;
    private boolean prefetch;
    private boolean isSdkAd;
    private int adDataSupplyTimes;
    /**
     * Package-private with no setters, so SyncLoadSession, in the same package, fills them
     * directly from the LoadOption.
     */
    int supplyQuantityTimes;
    int wakeType;
    /**
     * Not serialized. clearMtbCountDownCallback drops the reference, and no setter for it is
     * defined here.
     */
    private transient MtbCountDownCallback mtbCountDownCallback;

    public String getAdPositionId() { return adPositionId; }
    public void setAdPositionId(String adPositionId) { this.adPositionId = adPositionId; }
    public String getAdId() { return adId; }
    public void setAdId(String adId) { this.adId = adId; }
    public String getAdIdeaId() { return adIdeaId; }
    public void setAdIdeaId(String adIdeaId) { this.adIdeaId = adIdeaId; }
    public AdIdxBean getAdIdxBean() { return adIdxBean; }
    public void setAdIdxBean(AdIdxBean adIdxBean) { this.adIdxBean = adIdxBean; }
    public String getDspName() { return dspName; }
    public void setDspName(String dspName) { this.dspName = dspName; }
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public String getAdPathway() { return adPathway; }
    public void setAdPathway(String adPathway) { this.adPathway = adPathway; }
    public int getAdIdxOrder() { return adIdxOrder; }
    public void setAdIdxOrder(int adIdxOrder) { this.adIdxOrder = adIdxOrder; }
    public String getUUId() { return uuId; }
    public void setUUId(String uuId) { this.uuId = uuId; }
    public ReportInfoBean getReportInfoBean() { return reportInfoBean; }
    public void setReportInfoBean(ReportInfoBean reportInfoBean) { this.reportInfoBean = reportInfoBean; }
    public boolean isPrefetch() { return prefetch; }
    public void setPrefetch(boolean prefetch) { this.prefetch = prefetch; }
    public boolean isSdkAd() { return isSdkAd; }
    public void setIsSdkAd(boolean isSdkAd) { this.isSdkAd = isSdkAd; }
    public int getAdDataSupplyTimes() { return adDataSupplyTimes; }
    public void setAdDataSupplyTimes(int adDataSupplyTimes) { this.adDataSupplyTimes = adDataSupplyTimes; }
    public int getSupplyQuantityTimes() { return supplyQuantityTimes; }
    public int getWakeType() { return wakeType; }
    public MtbCountDownCallback getMtbCountDownCallback() { return mtbCountDownCallback; }
    public void clearMtbCountDownCallback() { mtbCountDownCallback = null; }

    /**
     * 本地无缓存时需要补量
     */
    public boolean isSupplyQuantity() {
        // Any count above zero means supplement is needed; zero or a negative count means it is
        // not.
        return supplyQuantityTimes > 0;
    }

    public String getLruType() {
        // Without an index bean the lru type falls back to "default".
        return adIdxBean != null ? adIdxBean.getLruType() : "default";
    }

    /**
     * 上报用的加载类型：1 实时，2 缓存，4 补量，6 预拉取
     */
    public String getAdLoadType() {
        // Maps the data type to its report label, for example 4 gives "cache_Buliang". 0, 3, 5 and
        // any other unlisted value give an empty string.
        switch (dataType) {
            case 1:
                return "realtime";
            case 2:
                return "cache_Normal";
            case 4:
                return "cache_Buliang";
            case 6:
                return "cache_prefetch";
            default:
                return "";
        }
    }
}
