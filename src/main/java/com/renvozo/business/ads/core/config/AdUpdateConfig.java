/*
 * Holds one process-wide update interval, 50 by default, which is read and replaced through static
 * accessors. Code in the same package can also set the field directly.
 */
package com.renvozo.business.ads.core.config;

/**
 * 更新间隔配置
 */
public class AdUpdateConfig {
    static long updateInterval = 50;

    public static long getUpdateInterval() {
        return updateInterval;
    }

    public static void setUpdateInterval(long updateInterval) {
        AdUpdateConfig.updateInterval = updateInterval;
    }

}
