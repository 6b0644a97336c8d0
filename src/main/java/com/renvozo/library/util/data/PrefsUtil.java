/*
 * Reads and writes single typed values in named SharedPreferences files through the application
 * context, looking up the file by table name on each call. Writes use apply, so later reads see
 * the new value at once while the disk write happens in the background. Reads return def when the
 * key is absent.
 */
package com.renvozo.library.util.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * SharedPreferences 读写：table 为文件名，key 为键
 */
public class PrefsUtil {

    private static SharedPreferences get(String table) {
        return BaseApplication.getApplication().getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    /**
     * Each put opens and applies its own editor, so several values are saved as separate edits.
     */
    public static void putInt(String table, String key, int value) {
        get(table).edit().putInt(key, value).apply();
    }

    /**
     * A key stored with a different type throws ClassCastException instead of returning def.
     */
    public static int getInt(String table, String key, int def) {
        return get(table).getInt(key, def);
    }

    public static void putLong(String table, String key, long value) {
        get(table).edit().putLong(key, value).apply();
    }

    public static long getLong(String table, String key, long def) {
        return get(table).getLong(key, def);
    }

    public static void putBoolean(String table, String key, boolean value) {
        get(table).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String table, String key, boolean def) {
        return get(table).getBoolean(key, def);
    }

    public static void putString(String table, String key, String value) {
        get(table).edit().putString(key, value).apply();
    }

    public static String getString(String table, String key, String def) {
        return get(table).getString(key, def);
    }

    /**
     * Unlike the other methods this one uses the given context rather than the application, and
     * removes every key in the file.
     */
    public static void clear(Context context, String table) {
        context.getSharedPreferences(table, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
