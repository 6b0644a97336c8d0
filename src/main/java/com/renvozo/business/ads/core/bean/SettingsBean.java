/*
 * Holds the getsetting.json response and answers per-position questions by scanning ad_settings
 * for a matching positionid. A freshly constructed instance counts as the default configuration
 * until mIsdefault is set to false, and in that state isAdOpen returns true for every position.
 */
package com.renvozo.business.ads.core.bean;

import java.util.List;
import java.util.Map;

/**
 * getsetting.json 的响应；new 出来的实例为默认配置（mIsdefault 为 true）
 */
public class SettingsBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    /**
     * Marked transient, so serializers that honour the modifier neither read nor write it.
     */
    public transient boolean mIsdefault = true;
    public long setting_uptime;
    public String local_ip;
    public RegionBean region;
    public List<AdSettingsBean> ad_settings;
    public List<LRUBean> lru_bucket_list;
    public int other_splash_duration;
    public boolean preload_not_wifi;
    public double splash_delay;
    public int hot_frequency;
    public int screen_interval_time;
    public List<String> sdk_list;
    public Map<String, BlockDplinkBean> block_dplink;
    public List<String> preload_position_ids;
    public boolean gps_open;
    public int gps_refresh_interval;
    public int duration;
    public int material_retry_count;

    /**
     * 默认配置或未下发广告位列表时全部开启，否则只开启列表中的广告位
     */
    public boolean isAdOpen(String adPositionId) {
        // Example: with mIsdefault false and ad_settings holding only position "1", isAdOpen("2")
        // is false, while a null or empty list opens every position.
        return mIsdefault || ad_settings == null || ad_settings.isEmpty() || getAdSettingsBean(adPositionId) != null;
    }

    /**
     * 广告位在功控列表中时才有非 wifi 预加载开关
     */
    public boolean isMaterialPreloadNotWifi(String adPositionId) {
        // Unlike isAdOpen there is no default fallback, so this is false whenever the position is
        // absent or ad_settings is null.
        return getAdSettingsBean(adPositionId) != null;
    }

    /**
     * Linear scan that returns the first entry whose positionid equals the id; null entries are
     * skipped, and a null id or list yields null.
     */
    public AdSettingsBean getAdSettingsBean(String adPositionId) {
        if (ad_settings != null && adPositionId != null) {
            for (AdSettingsBean bean : ad_settings) {
                if (bean != null && adPositionId.equals(bean.positionid)) {
                    return bean;
                }
            }
        }
        return null;
    }

    public static class AdSettingsBean extends BaseBean {
        private static final long serialVersionUID = 1L;
        public String positionid;
        public long position_expire_time;
        public int carousel_num;
    }

    public static class LRUBean extends BaseBean {
        private static final long serialVersionUID = 1L;
        public String id;
        public long size;

        public long getSize() {
            return size;
        }
    }

    public static class BlockDplinkBean extends BaseBean {
        private static final long serialVersionUID = 1L;
        public int time;
        public int type;
        public int freq;
    }

    public static class RegionBean extends BaseBean {
        private static final long serialVersionUID = 1L;
    }
}
