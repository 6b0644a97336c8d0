/*
 * Describes one ad id entry of a platform: a main id, an optional style and cache mode that
 * Platform.getAdIdByStyleAndMode matches against, and an optional list of alternate ids chosen by
 * position.
 */
package com.renvozo.hwbusinesskit.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告平台ID
 */
public class AdId implements Serializable, Cloneable {
    private String ad_id = "";//广告id
    private String style = "";//广告样式(广告位对应的广告形式)
    /**
     * 0 marks the mode as unset, and Platform's matching then treats this entry as not restricted
     * by mode.
     */
    private int cache_mode = 0; //广告平台加载模式
    private ArrayList<String> waterfall_ids; //多个广告id

    @Override
    public AdId clone() {
        AdId adId = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares the same waterfall_ids list;
            // the class is Cloneable, so the catch is not reached.
            adId = (AdId) super.clone();
        } catch (CloneNotSupportedException e) {

        }
        return adId;
    }

    /**
     * 获取对应position的广告id
     * 如果waterfall_ids为null,返回{@link AdId#getAd_id()}
     */
    public String getAdId(int position) {
        String adId = ad_id;
        // Example: with waterfall_ids ["a","b"], position 1 gives "b", while position 2 or -1
        // gives ad_id.
        if (position >= 0 && waterfall_ids != null && !waterfall_ids.isEmpty() && position < waterfall_ids.size()) {
            adId = waterfall_ids.get(position);
        }
        return adId;
    }

    public String getAd_id() {
        return ad_id;
    }

    public int getCache_mode() {
        return cache_mode;
    }

    public String getStyle() {
        return style;
    }

    public ArrayList<String> getWaterfall_ids() {
        return waterfall_ids;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setCache_mode(int cache_mode) {
        this.cache_mode = cache_mode;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setWaterfall_ids(ArrayList<String> waterfall_ids) {
        this.waterfall_ids = waterfall_ids;
    }
}
