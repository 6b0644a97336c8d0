/*
 * Stores the try-on home page's last update time as the long key "LAST_UPDATE_TIME".
 */
package com.renvozo.makeuptry.tryhome.prefs;

import com.renvozo.library.util.data.PrefsUtil;

/**
 * 试妆首页（"try_home" 表）；上次更新时间为 0 时下次进入重新拉取
 */
public class TryHomePreferences {

    public static void setLastUpdateTime(long time) {
        PrefsUtil.putLong("try_home", "LAST_UPDATE_TIME", time);
    }
}
