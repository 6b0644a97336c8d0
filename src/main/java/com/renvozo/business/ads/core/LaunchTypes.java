/*
 * Holds the process-wide launch type: init() sets it to cold, and StartupActivityLifeCycle
 * switches it to hot when it shows a hot splash. Only the startup page sees the value through
 * getLaunchType(pageId), while Helper returns the raw value. AdPreloadManager starts a background
 * load for one position.
 */
package com.renvozo.business.ads.core;

import com.renvozo.business.ads.core.agent.AdSessionPool;
import com.renvozo.business.ads.core.agent.syncload.LoadOption;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;

/**
 * 启动类型：冷启动为 1，从后台回到前台的热启动为 2；只有开屏页面带启动类型，其余页面为 -1
 */
public final class LaunchTypes {
    static final int COLD_START = 1;
    static final int HOT_START = 2;
    /**
     * volatile, so the write made by StartupActivityLifeCycle is seen by readers on other threads.
     */
    static volatile int launchType = COLD_START;

    public static void init() {
        launchType = COLD_START;
    }

    public static int getLaunchType(String pageId) {
        // Example: after a hot start this gives 2 for "startup_page_id" and -1 for any other page
        // id, null included.
        return "startup_page_id".equals(pageId) ? launchType : -1;
    }

    public static final class Helper {
        public static int getLaunchType() {
            return launchType;
        }
    }

    /**
     * 预拉取某个广告位
     */
    public static final class AdPreloadManager {
        public static void prefetch(String adPositionId) {
            LoadOption option = new LoadOption(adPositionId, true,
                    StartupAdClient.getInstance().isSamePositionId(adPositionId), 0, 0, 0);
            // The session gets no session or click callbacks and is handed to
            // AdSessionPool.runPrefetch under the same position id.
            AdSessionPool.runPrefetch(adPositionId, new SyncLoadSession(option, null, null));
        }
    }
}
