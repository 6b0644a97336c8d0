/*
 * Describes one ad platform entry in a slot: its platform name, ad type, show counts and a list of
 * AdId entries. The getAdId methods pick an id by list position, and getAdIdByStyleAndMode picks
 * the AdId whose style and cache mode best match the request. It then resolves that entry to a
 * concrete id, using number as the waterfall position when asked. clone gives the copy its own
 * ad_ids list, though each AdId inside is copied shallowly.
 */
package com.renvozo.hwbusinesskit.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告平台
 */
public class Platform implements Serializable, Cloneable {

    public static final String PLATFORM_AERSERV = "aerserv";
    public static final String PLATFORM_ADMOB = "admob";
    public static final String PLATFORM_ADMOB_MEDIATION = "admob_mediation";
    public static final String PLATFORM_ALTAMOB = "altamob";
    public static final String PLATFORM_BATMOBI = "batmobi";
    public static final String PLATFORM_CHARTBOOST = "chartboost";
    public static final String PLATFORM_MOBVISTA = "mobvista";
    public static final String PLATFORM_ADXMI = "adxmi";
    public static final String PLATFORM_CHEETAH = "cheetah";
    public static final String PLATFORM_MT = "mt";
    public static final String PLATFORM_FACEBOOK = "facebook";
    public static final String PLATFORM_MOPUB = "mopub";
    public static final String PLATFORM_MOPUB_MEDIATION = "mopub_mediation";
    public static final String PLATFORM_MOBPOWER = "mobpower";
    public static final String PLATFORM_KIIP = "kiip_api";
    public static final String PLATFORM_S2S = "s2s";
    public static final String PLATFORM_DFP = "dfp";
    public static final String PLATFORM_ADX="adx";
    public static final String PLATFORM_DISPLAY="display";

    private String platform;
    /**
     * A new Platform starts as TYPE_NATIVE; AdSlot.getPlatform(String, String) matches against
     * this value.
     */
    private String type = AdSlot.TYPE_NATIVE; //默认类型
    /**
     * show_times and max_show_times are among the values AdSlot.hasSamePlatform compares.
     */
    private int show_times = 1;
    private int max_show_times;
    /**
     * Used as the waterfall position in getAdIdByStyleAndMode when useWaterFall is true.
     */
    private int number;
    private String test_id;
    private ArrayList<AdId> ad_ids;
    private String custom_id = "";
    private String test_custom_id = "";

    @Override
    public Platform clone() {
        Platform platform = null;
        try {
            platform = (Platform) super.clone();
            if (ad_ids != null) {
                ArrayList<AdId> clonedAdIds = new ArrayList<>();
                for (AdId adId : ad_ids) {
                    clonedAdIds.add(adId.clone());
                }
                platform.setAd_ids(clonedAdIds);
            }
        } catch (CloneNotSupportedException e) {

        }
        return platform;
    }

    /**
     * 获取第一个adId
     */
    public String getAdId() {
        // Gives an empty string, not null, when there are no ids.
        return (ad_ids == null || ad_ids.isEmpty()) ? "" : ad_ids.get(0).getAd_id();
    }

    /**
     * 获取对应position的广告id
     * 如果position超出范围,返回第一个{@link AdId#getAd_id()}
     */
    public String getAdId(int position) {
        if (ad_ids == null || ad_ids.isEmpty()) {
            return "";
        }

        // Positions past the end fall back to the first entry: with three ids, position 5 returns
        // the first id.
        if (position >= ad_ids.size()) {
            position = 0;
        }
        return ad_ids.get(position).getAd_id();
    }

    /**
     * 通过style和cache_mode来获取广告id
     *
     * @param useWaterFall 是否使用number对应的waterfall广告id
     */
    public String getAdIdByStyleAndMode(String style, int cache_mode, boolean useWaterFall) {
        if (ad_ids == null || ad_ids.isEmpty()) {
            return "";
        }

        //第一步：直接匹配模式
        for (AdId adId : ad_ids) {
            if (TextUtils.isEmpty(adId.getStyle()) && adId.getCache_mode() == 0) {
                // Passing -1 makes AdId.getAdId return its main ad_id instead of a waterfall id.
                return adId.getAdId(useWaterFall ? number : -1);
            } else if (!TextUtils.isEmpty(adId.getStyle()) && adId.getCache_mode() != 0 && adId.getStyle()
                    .equalsIgnoreCase(style)
                    && adId.getCache_mode() == cache_mode) {
                return adId.getAdId(useWaterFall ? number : -1);
            }
        }
        //第二步：只匹配style或只匹配cache_mode
        for (AdId adId : ad_ids) {
            if (!TextUtils.isEmpty(adId.getStyle()) && adId.getCache_mode() == 0 && adId.getStyle()
                    .equalsIgnoreCase(style)) {
                return adId.getAdId(useWaterFall ? number : -1);
            } else if (TextUtils.isEmpty(adId.getStyle()) && adId.getCache_mode() != 0 && adId.getCache_mode() == cache_mode) {
                return adId.getAdId(useWaterFall ? number : -1);
            }
        }
        //第三步：取default
        return ad_ids.get(0).getAdId(useWaterFall ? number : -1);
    }

    public ArrayList<AdId> getAd_ids() {
        return ad_ids;
    }

    public String getCustom_id() {
        return custom_id;
    }

    public int getMaxShowTimes() {
        return max_show_times;
    }

    public int getNumber() {
        return number;
    }

    public String getPlatform() {
        return platform;
    }

    public int getShow_times() {
        return show_times;
    }

    public String getTest_custom_id() {
        return test_custom_id;
    }

    public String getTest_id() {
        return test_id;
    }

    public String getType() {
        return type;
    }

    public void setAd_ids(ArrayList<AdId> ad_ids) {
        this.ad_ids = ad_ids;
    }

    public void setCustom_id(String custom_id) {
        this.custom_id = custom_id;
    }

    public void setMaxShowTimes(int max_show_times) {
        this.max_show_times = max_show_times;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShow_times(int show_times) {
        this.show_times = show_times;
    }

    public void setTest_custom_id(String test_custom_id) {
        this.test_custom_id = test_custom_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
