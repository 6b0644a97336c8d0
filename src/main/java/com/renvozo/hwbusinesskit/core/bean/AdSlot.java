/*
 * Holds the configuration of one ad slot: its id, on/off switch, accepted slot types, cache or
 * non-cache mode, an ordered list of Platform entries and timing values. Callers look platforms up
 * by index or by name and type, test slot types, and compare two slots' platform lists with
 * hasSamePlatform. clone copies the Platform list entry by entry, so a copy's platforms can be
 * changed without touching the original.
 */
package com.renvozo.hwbusinesskit.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告位
 */
public class AdSlot implements Serializable, Cloneable {
    /**
     * Values for mode; RewardedVideoAd preloads only MODE_CACHE slots unless its caller skips that
     * check, and a new slot starts as MODE_NO_CACHE.
     */
    public static final int MODE_CACHE = 1;
    public static final int MODE_NO_CACHE = 2;

    /*******  广告形式配置类型 *****/
    public static final String TYPE_APPWALL = "appwall"; //应用墙
    public static final String TYPE_BANNER = "banner"; //普通banner广告
    public static final String TYPE_BANNER_300_250 = "banner_300*250"; // banner300*250 型广告
    public static final String TYPE_BRAND = "brand"; //大屏幕
    public static final String TYPE_DFP_TEMPLATE = "template";
    public static final String TYPE_INTERSTITIAL = "interstitial"; //插屏广告
    public static final String TYPE_NATIVE = "native"; //原生广告
    public static final String TYPE_NATIVE_BANNER = "native_banner"; //原生banner广告样式
    public static final String TYPE_VIDEO = "video"; //视频广告
    public static final String TYPE_REWARDED_VIDEO = "rewarded_video"; //激励视频
    public static final String MT_AD_TYPE_LAUNCH = "launch_ad";//自定义开屏广告位

    /**
     * Sentinel stored in interval_times when no display interval has been set.
     */
    public static final long INVALID_INTERVAL_TIMES = -1L; //无效的间隔展示时间


    private String ad_slot_id = "";
    private boolean ad_switch = false;
    private ArrayList<String> ad_slot_types;
    private boolean ad_waterfall = false;
    private int mode = MODE_NO_CACHE;
    private ArrayList<Platform> platforms;
    private String link;
    private long interval_times = INVALID_INTERVAL_TIMES;

    private String tag = "";
    private String mt_ad_type; //自定义自有广告位
    private String style = ""; //广告样式
    private int diff_time_second;
    private int wait_time_second;
    private int show_time_second;

    @Override
    public AdSlot clone() {
        AdSlot adSlot = null;
        try {
            // Object.clone shares every reference, so ad_slot_types stays common to the copy and
            // the original; only platforms is replaced below.
            adSlot = (AdSlot) super.clone();
            if (platforms != null) {
                ArrayList<Platform> clonePlatforms = new ArrayList<>();
                for (Platform platform : platforms) {
                    // Each Platform clone in turn gets its own ad_ids list.
                    clonePlatforms.add(platform.clone());
                }
                adSlot.setPlatforms(clonePlatforms);
            }
        } catch (CloneNotSupportedException e) {

        }
        return adSlot;
    }

    /**
     * 判断是否包含该广告位类型
     */
    public boolean containsType(String adSlotType) {
        // A null types list or a null or empty query gives false rather than an error.
        if (ad_slot_types == null || TextUtils.isEmpty(adSlotType)) {
            return false;
        }
        return ad_slot_types.contains(adSlotType);
    }

    public ArrayList<String> getAd_Slot_Types() {
        return ad_slot_types;
    }

    public String getAd_slot_id() {
        return ad_slot_id;
    }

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

    public String getMt_ad_type() {
        return mt_ad_type;
    }

    public Platform getPlatform(int order) {
        // Returns null for a missing list or any index outside 0 to size-1, the same range
        // ProtocolAd checks before reading a platform.
        if (platforms == null || order < 0 || order >= platforms.size()) {
            return null;
        }
        return platforms.get(order);
    }

    /**
     * 获取多个相同平台中的某个平台数据
     */
    public Platform getPlatform(String platform, String type) {
        if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(type) || platforms == null) {
            return null;
        }

        // result keeps the last platform whose name matches, while a match on both name and type
        // returns at once. Example: with admob/native, admob/banner and admob/video, type banner
        // gives the second entry, and type interstitial falls back to admob/video.
        Platform result = null;
        for (Platform p : platforms) {
            if (platform.equals(p.getPlatform())) {
                result = p;
                if (type.equals(p.getType())) {
                    return p;
                }
            }
        }
        return result;
    }

    public ArrayList<Platform> getPlatforms() {
        return platforms;
    }

    /***
     * 该广告展示的时间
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
     * 该广告的等待时间
     */
    public int getWaitTimeSecond() {
        return wait_time_second;
    }

    public boolean hasSamePlatform(AdSlot adSlot) {
        if (adSlot == null) {
            return false;
        }
        if (this == adSlot) {
            return true;
        }
        ArrayList<Platform> platforms = adSlot.getPlatforms();

        boolean hasPlatform = !(platforms == null || platforms.isEmpty());//该广告位配置有平台
        boolean hasMyPlatform = !(this.platforms == null || this.platforms.isEmpty());//这个广告位配置有平台

        if (!hasMyPlatform && !hasPlatform) {
            //两个广告位都没有平台
            return true;
        }

        if (hasMyPlatform != hasPlatform) {
            //有一个广告位有平台有一个广告位没有平台
            return false;
        }

        // Platforms are compared by position, so the same platforms in another order differ:
        // [admob, facebook] against [facebook, admob] fails on the first name. Only the name,
        // show_times and max show times are compared; ids and type are not.
        if (this.platforms.size() == platforms.size()) {
            for (int i = 0; i < this.platforms.size(); i++) {
                Platform myPlatform = this.platforms.get(i);
                Platform platform = platforms.get(i);
                if (!myPlatform.getPlatform().equals(platform.getPlatform())) {
                    //渠道不同
                    return false;
                }
                if (myPlatform.getShow_times() != platform.getShow_times() ||
                        myPlatform.getMaxShowTimes() != platform.getMaxShowTimes()) {
                    return false;
                }
            }
            return true;
        }
        // Lists of different lengths never match.
        return false;
    }

    public boolean isAd_switch() {
        return ad_switch;
    }

    public boolean isAd_waterfall() {
        return ad_waterfall;
    }

    public void setAd_Slot_Types(ArrayList<String> ad_slot_types) {
        this.ad_slot_types = ad_slot_types;
    }

    public void setAd_slot_id(String ad_slot_id) {
        this.ad_slot_id = ad_slot_id;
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


    public void setMt_ad_type(String mtAdType) {
        this.mt_ad_type = mtAdType;
    }

    public void setPlatforms(ArrayList<Platform> platforms) {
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
