/*
 * Stores the settings response in a preference table and turns stored or fresh JSON into
 * SettingsBean objects. saveCache parses first and writes only when parsing succeeded. It stores
 * the raw JSON, the save time in Unix seconds, and the region as a separate JSON value.
 * SettingsManager reads these back through getCacheString and getRegion. Instance methods go
 * through the one object held by getInstance; parseSettingsBean is static and needs no instance.
 */
package com.renvozo.business.ads.core.agent.settings;

import android.text.TextUtils;

import com.renvozo.business.ads.core.bean.SettingsBean;
import com.renvozo.business.ads.utils.JsonResolver;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.TimeUtils;
import com.renvozo.business.ads.utils.preference.BasePreference;
import com.renvozo.business.ads.utils.preference.PreferenceValues;

/**
 * Settings数据存储帮助类
 */

public class SettingsPreference extends BasePreference {
    /* 是否开启调试模式 */
    private static final boolean debug = LogUtils.isDebug;

    private static final String TAG = "SettingsPreference";

    /**
     * Set to true after saveCache writes, and reset to false by SettingsManager when a settings
     * request fails.
     */
    private boolean cacheSaved;

    /**
     * 保存settings缓存，sp中统一保持String类型，其他类型值在转换成string对象后保存，使用时由转换成对应类型。
     *
     * @param cache 新的settings缓存字符串
     * @return 解析后的settings对象，解析失败时为默认对象
     */
    public SettingsBean saveCache(String cache) {
        SettingsBean settingsBean = parseSettingsBean(cache);

        // A default bean means the input was empty or could not be parsed. It is returned without
        // touching the stored values, so the previous cache survives a bad response.
        if (settingsBean.mIsdefault) {
            if (debug) {
                LogUtils.w(TAG, "saveCache, from json error, settingsBean is Default");
            }
            return settingsBean;
        }
        PreferenceValues values = buildPreferenceValues(cache, settingsBean);
        saveValues(values);
        cacheSaved = true;
        if (debug) {
            LogUtils.d(TAG, "saveCache, success!");
        }
        return settingsBean;
    }

    /**
     * 将字符串解析成json对象
     *
     * @param cache settings的字符串缓存
     * @return json对象
     */
    public static SettingsBean parseSettingsBean(String cache) {
        if (debug) {
            LogUtils.v(TAG, "getSettingsBean() called with: cache = [" + cache + "]");
        }
        SettingsBean settingsBean;

        // 如果缓存为空，则使用默认的 bean,不使用服务器配置
        if (TextUtils.isEmpty(cache)) {
            if (debug) {
                LogUtils.v(TAG, "getSettingsBean cache : " + cache);
            }
            // Empty or null input, as judged by TextUtils.isEmpty, yields a newly constructed bean
            // and no server values.
            settingsBean = new SettingsBean();
        } else {
            try {
                // 测试环境打印保存的 Ad settings
                if (debug) {
                    LogUtils.v(TAG, "SETTINGS_FACTORY SettingsBean json: " + cache);
                }
                // Only a parse that completes is marked non-default, which lets SettingsManager
                // cache it and saveCache persist it. A null result throws when the flag is set on
                // the next line and is caught below.
                settingsBean = JsonResolver.fromJson(cache, SettingsBean.class);
                // 使用可能获取到服务器的默认值
                settingsBean.mIsdefault = false;
            } catch (Exception e) {
                // Any failure is logged and replaced by a new bean, so the method never returns
                // null.
                LogUtils.logException(e);
                if (debug) {
                    LogUtils.v(TAG, "SETTINGS_FACTORY SettingsBean json parse exception");
                }
                settingsBean = new SettingsBean();
            }
        }
        return settingsBean;
    }

    public void setCacheSaved(boolean cacheSaved) {
        this.cacheSaved = cacheSaved;
    }

    @Override
    protected String getTableName() {
        // Name of the preference table that holds every key written by this class.
        return "sp_settings_table_4.1";
    }


    /**
     * 获取缓存数据
     *
     * @return cache String
     */
    public String getCacheString() {
        String cache = getValue(SETTING_CACHE);
        if (debug) {
            LogUtils.d(TAG, "getCacheString():" + cache);
        }
        return cache;
    }


    /**
     * Stored under the key that getServerLocalIp reads back.
     */
    public void saveServerLocalIp(String serverLocatedIp) {
        if (debug) {
            LogUtils.d(TAG, "saveServerLocalIp localIp : " + serverLocatedIp);
        }
        PreferenceValues values = new PreferenceValues();
        values.put("sp_server_local", serverLocatedIp);
        saveValues(values);
    }

    public String getRegion() {
        String regionBeanString = getValue("sp_settings_region");
        if (debug) {
            LogUtils.d(TAG, "getRegion region : " + regionBeanString);
        }
        return regionBeanString;
    }

    /**
     * 获取存放到sp中的服务器端IP
     */
    public String getServerLocalIp() {
        String ip = getValue("sp_server_local");
        if (debug) {
            LogUtils.d(TAG, "getServerLocalIP ServerLocalIP : " + ip);
        }
        return ip;
    }

    private static final class SingletonHolder {
        private static final SettingsPreference INSTANCE = new SettingsPreference();
    }

    /**
     * The holder class is loaded, and the single instance created, on the first call.
     */
    public static SettingsPreference getInstance() {
        return SettingsPreference.SingletonHolder.INSTANCE;
    }

    // sp中应使用的key
    private final static String SETTING_UPDATE_TIME = "sp_update_time";
    /**
     * Key of the raw settings JSON that getCacheString returns and saveCache writes.
     */
    private final static String SETTING_CACHE = "sp_settings_cache";

    private static PreferenceValues buildPreferenceValues(String cache, SettingsBean settingsBean) {
        PreferenceValues values = new PreferenceValues();
        values.put(SETTING_CACHE, cache);
        // Save time in Unix seconds, boxed to Long.
        values.put(SETTING_UPDATE_TIME, Long.valueOf(TimeUtils.getUnixTimeSeconds()));
        // The region is written only when present, so a response without one leaves the previously
        // stored region in place.
        if (settingsBean.region != null) {
            String region = JsonResolver.toJson(settingsBean.region);
            if (debug) {
                LogUtils.d(TAG, "getPreferenceValues region to string : " + region);
            }
            values.put("sp_settings_region", region);
        }
        return values;
    }
}
