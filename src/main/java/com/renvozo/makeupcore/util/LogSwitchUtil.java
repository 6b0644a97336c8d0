/*
 * Reads the stored switch on each call, so a change applies without restarting.
 */
package com.renvozo.makeupcore.util;

import com.renvozo.library.util.data.PrefsUtil;

/**
 * 日志开关："makeup_debug" 表的 LOG_SWITCH，默认关
 */
public class LogSwitchUtil {

    public static boolean isEnabled() {
        return PrefsUtil.getBoolean("makeup_debug", "LOG_SWITCH", false);
    }
}
