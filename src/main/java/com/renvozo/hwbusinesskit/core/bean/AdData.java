/*
 * Carries the details of one ad request or display to page callbacks and statistics. The Builder
 * fills the fields known when a request starts: slot, tag, platform, platform order, ad type and
 * display seconds. The public setters fill the rest once an ad is shown: ad id, type, action, url
 * and texts. build returns the same instance the Builder has been writing to, so any Builder call
 * made after build still changes that object.
 */
package com.renvozo.hwbusinesskit.core.bean;

/**
 * 一次广告请求/展示的数据，回调给页面和统计
 */
public class AdData {
    private String adSlotId;
    private AdSlot adSlot;
    private String tag;
    private String platform;
    private String subPlatform;
    /**
     * Position of the chosen platform in the slot's platform list, as picked by the platform
     * chooser.
     */
    private int platformOrder;
    private String adType;
    /**
     * Display duration in seconds; it can be set through the Builder or later through
     * setShowTimeSecond.
     */
    private int showTimeSecond;
    private String action;
    private String adId;
    private String url;
    private String title;
    private String content;
    private String btnText;

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public String getPlatform() {
        return platform;
    }

    public int getPlatformOrder() {
        return platformOrder;
    }

    public int getShowTimeSecond() {
        return showTimeSecond;
    }

    public String getSubPlatform() {
        return subPlatform;
    }

    public void setSubPlatform(String subPlatform) {
        this.subPlatform = subPlatform;
    }

    public void setShowTimeSecond(int showTimeSecond) {
        this.showTimeSecond = showTimeSecond;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public static class Builder {
        /**
         * Each Builder owns one AdData, and build hands out that same object without copying it.
         */
        private final AdData data = new AdData();

        public Builder setAdSlotId(String adSlotId) {
            data.adSlotId = adSlotId;
            return this;
        }

        public Builder setAdSlot(AdSlot adSlot) {
            data.adSlot = adSlot;
            return this;
        }

        public Builder setTag(String tag) {
            data.tag = tag;
            return this;
        }

        public Builder setPlatform(String platform) {
            data.platform = platform;
            return this;
        }

        public Builder setPlatformOrder(int platformOrder) {
            data.platformOrder = platformOrder;
            return this;
        }

        public Builder setAdType(String adType) {
            data.adType = adType;
            return this;
        }

        public Builder setShowTimeSecond(int showTimeSecond) {
            data.showTimeSecond = showTimeSecond;
            return this;
        }

        public AdData build() {
            return data;
        }
    }
}
