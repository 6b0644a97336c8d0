/*
 * Stores new-content flags, the settings red-dot state and a recorded time in the "modular"
 * preferences table.
 */
package com.renvozo.makeupcore.modular.preference;

import com.renvozo.library.util.data.PrefsUtil;

/**
 * 模块状态（"modular" 表）：教程、门户的新内容标记，设置入口红点，记录时间
 */
public class ModularPreferences {

    private static final String TABLE = "modular";

    public static boolean isTutorialNew() {
        // Unset flags read as true, so content counts as new until false is stored.
        return PrefsUtil.getBoolean(TABLE, "TUTORIAL_NEW", true);
    }

    public static boolean isPortalNew() {
        return PrefsUtil.getBoolean(TABLE, "PORTAL_NEW", true);
    }

    /**
     * 点过设置或新标记已关时，红点不再显示
     */
    public static boolean isSettingNewClosed() {
        // The dot is closed when either key says so. With nothing stored, clicked is false and new
        // is true, so the dot still shows.
        return PrefsUtil.getBoolean(TABLE, "SETTING_CLICKED", false) || !PrefsUtil.getBoolean(TABLE, "SETTING_NEW", true);
    }

    public static void setSettingClicked(boolean clicked) {
        PrefsUtil.putBoolean(TABLE, "SETTING_CLICKED", clicked);
    }

    public static void setSettingNew(boolean isNew) {
        PrefsUtil.putBoolean(TABLE, "SETTING_NEW", isNew);
    }

    /**
     * 还没有记录时间时为 true
     */
    public static boolean shouldRecordTime() {
        // Zero is the unset marker: storing 0 through setRecordTime makes this return true again.
        return PrefsUtil.getLong(TABLE, "RECORD_TIME", 0L) == 0L;
    }

    public static void setRecordTime(long time) {
        PrefsUtil.putLong(TABLE, "RECORD_TIME", time);
    }
}
