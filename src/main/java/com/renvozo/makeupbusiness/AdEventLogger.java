/*
 * Writes an ad event and its source as one log line under a fixed tag.
 */
package com.renvozo.makeupbusiness;

import com.renvozo.library.util.Debug.Debug;

/**
 * 首页广告事件，与首页其它统计一样写入日志
 */
public final class AdEventLogger {

    public static void logAdEvent(String event, String adSource) {
        Debug.log("AdEventLogger", event + " ad_source=" + adSource);
    }
}
