/*
 * Immutable record of one load failure: the platform, its sub-platform and the error code, set
 * once in the constructor and only read back afterwards.
 */
package com.renvozo.hwbusinesskit.core.statistics;

/**
 * 某平台的加载失败信息
 */
public class StatisticsData {
    private final String platform;
    private final String subPlatform;
    private final int loadFailedErrorCode;

    public StatisticsData(String platform, String subPlatform, int loadFailedErrorCode) {
        this.platform = platform;
        this.subPlatform = subPlatform;
        this.loadFailedErrorCode = loadFailedErrorCode;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSubPlatform() {
        return subPlatform;
    }

    public int getLoadFailedErrorCode() {
        return loadFailedErrorCode;
    }
}
