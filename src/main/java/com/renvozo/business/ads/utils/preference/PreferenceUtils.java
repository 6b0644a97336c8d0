/*
 * Static SharedPreferences helpers keyed by table name, with overloads that use the default table.
 * GlobalAdConfig must already hold the application before any call.
 */
package com.renvozo.business.ads.utils.preference;

import android.content.SharedPreferences;

import com.renvozo.business.ads.core.GlobalAdConfig;

/**
 * 广告 SDK 的 SharedPreferences 读写；不带表名的方法使用默认表。
 */
public final class PreferenceUtils {
    private static final String DEFAULT_TABLE = "mtb_default_table";

    static SharedPreferences sp(String table) {
        // Mode 0 is MODE_PRIVATE.
        return GlobalAdConfig.getApplication().getSharedPreferences(table, 0);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp(DEFAULT_TABLE).getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        // apply: readers see the value at once, and it is saved to disk asynchronously.
        sp(DEFAULT_TABLE).edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        putString(DEFAULT_TABLE, key, value);
    }

    public static String getString(String table, String key, String def) {
        return sp(table).getString(key, def);
    }

    public static void putString(String table, String key, String value) {
        sp(table).edit().putString(key, value).apply();
    }
}
