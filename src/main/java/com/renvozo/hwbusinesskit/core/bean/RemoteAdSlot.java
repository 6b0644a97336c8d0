/*
 * Holds slot settings in a shape parallel to AdSlot: switch, waterfall flag, mode, link, interval,
 * style, timing seconds and a list of RemotePlatform entries. It carries no slot id, slot types or
 * custom ad type, and unlike AdSlot it is not Cloneable. Its defaults reuse AdSlot's constants, so
 * a new instance starts in non-cache mode with the invalid interval marker.
 */
package com.renvozo.hwbusinesskit.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告位
 */
public class RemoteAdSlot implements Serializable {
    private boolean ad_switch = false;
    private boolean ad_waterfall = false;
    private int mode = AdSlot.MODE_NO_CACHE;
    private ArrayList<RemotePlatform> platforms;
    private String link;
    private long interval_times = AdSlot.INVALID_INTERVAL_TIMES;

    private String tag = "";
    private String style = ""; //广告样式
    private int diff_time_second;
    private int wait_time_second;
    private int show_time_second;

    /**
     * 差异化判断阀值
     */
    public int getDiffTimeSecond() {
        return diff_time_second;
    }

    /**
     * 该广告位广告展示的间隔
     */
    public long getInterval_times() {
        return interval_times;
    }

    public String getLink() {
        return link;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns the first platform whose name matches exactly, without checking type.
     * AdSlot.getPlatform(String, String) instead prefers a type match and falls back to the last
     * name match. A null or empty name, or a missing list, gives null.
     */
    public RemotePlatform getPlatformByName(String name) {
        if (TextUtils.isEmpty(name) || platforms == null) {
            return null;
        }

        for (RemotePlatform platform : platforms) {
            if (name.equals(platform.getPlatform())) {
                return platform;
            }
        }
        return null;
    }

    public ArrayList<RemotePlatform> getPlatforms() {
        return platforms;
    }

    /***
     * 该广告展示的时间 单位秒
     */
    public int getShowTimeSecond() {
        return show_time_second;
    }

    public String getStyle() {
        return style;
    }

    public String getTag() {
        return tag;
    }

    /**
     * 该广告的等待时间 单位秒
     */
    public int getWaitTimeSecond() {
        return wait_time_second;
    }

    public boolean isAd_switch() {
        return ad_switch;
    }

    public boolean isAd_waterfall() {
        return ad_waterfall;
    }

    public void setAd_switch(boolean ad_switch) {
        this.ad_switch = ad_switch;
    }

    public void setAd_waterfall(boolean ad_waterfall) {
        this.ad_waterfall = ad_waterfall;
    }

    public void setDiffTimeSecond(int diff_time_second) {
        this.diff_time_second = diff_time_second;
    }

    public void setInterval_times(long interval_times) {
        this.interval_times = interval_times;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPlatforms(ArrayList<RemotePlatform> platforms) {
        this.platforms = platforms;
    }

    public void setShowTimeSecond(int show_time_second) {
        this.show_time_second = show_time_second;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setWaitTimeSecond(int wait_time_second) {
        this.wait_time_second = wait_time_second;
    }
}
