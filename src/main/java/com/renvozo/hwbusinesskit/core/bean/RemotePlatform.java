/*
 * Per-platform settings parsed from remote config: the platform name used to match a local
 * platform, show_times (1 unless given) and max_show_times.
 */
package com.renvozo.hwbusinesskit.core.bean;

import java.io.Serializable;

/**
 * 远程配置的广告平台：只下发展示次数，广告 id 仍取本地配置
 */
public class RemotePlatform implements Serializable {
    private String platform;
    private int show_times = 1;
    private int max_show_times;

    public String getPlatform() {
        return platform;
    }

    public int getShow_times() {
        return show_times;
    }

    public int getMaxShowTimes() {
        return max_show_times;
    }
}
