/*
 * Stores splash-related timestamps in milliseconds in their own private preferences file. There is
 * one time per slot under a key built from the slot id, plus the last background time and the last
 * splash display time. Any unset value reads as 0.
 */
package com.renvozo.hwbusinesskit.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * 开屏相关时间（毫秒）：各广告位发起展示的时间、最近退到后台的时间、最近展示开屏的时间
 */
public class StartUpAdvertConfig {
    private static final StartUpAdvertConfig sInstance = new StartUpAdvertConfig();

    private static SharedPreferences sp() {
        return BaseApplication.getApplication().getSharedPreferences("hw_business_startup", Context.MODE_PRIVATE);
    }

    public static StartUpAdvertConfig getInstance() {
        return sInstance;
    }

    /**
     * The slot id is appended to a fixed prefix, so each slot keeps its own value; e.g. slot "a"
     * is stored under "do_load_time_a".
     */
    public long getAdDoLoadTime(String adSlotId) {
        return sp().getLong("do_load_time_" + adSlotId, 0);
    }

    public void setAdDoLoadTime(String adSlotId, long time) {
        sp().edit().putLong("do_load_time_" + adSlotId, time).apply();
    }

    public long getLastBackTime() {
        return sp().getLong("last_back_time", 0);
    }

    public void setLastBackTime(long time) {
        sp().edit().putLong("last_back_time", time).apply();
    }

    public long getLastShowTime() {
        return sp().getLong("last_show_time", 0);
    }

    public void setLastShowTime(long time) {
        sp().edit().putLong("last_show_time", time).apply();
    }
}
