/*
 * Thin int/long wrapper over the private "hw_business_sp" preferences file, shared through one
 * static instance by the rotation and interval helpers. Each call fetches the preferences from the
 * application again, and writes use apply, so the next read sees them at once while the disk write
 * finishes later.
 */
package com.renvozo.hwbusinesskit.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * 广告位轮播、展示次数和间隔时间的持久化存储
 */
public class HWBusinessSPConfig {
    private static final HWBusinessSPConfig sInstance = new HWBusinessSPConfig();

    private static SharedPreferences sp() {
        return BaseApplication.getApplication().getSharedPreferences("hw_business_sp", Context.MODE_PRIVATE);
    }

    public static HWBusinessSPConfig getInstance() {
        return sInstance;
    }

    /**
     * A missing key reads as 0, which callers treat as "not set" or "nothing counted yet".
     */
    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return sp().getLong(key, 0);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
