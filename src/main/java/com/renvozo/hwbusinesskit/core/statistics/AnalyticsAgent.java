/*
 * Turns ad lifecycle points into named events, built from the slot id plus a suffix for request,
 * success or failure. The platform is placed in a Bundle, and each event is written to the test
 * log.
 */
package com.renvozo.hwbusinesskit.core.statistics;

import android.os.Bundle;

import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

/**
 * 广告事件统计：本工程没有统计后台，事件写入日志
 */
public class AnalyticsAgent {
    public static void logEvent(String event) {
        logEvent(event, null);
    }

    public static void logEvent(String event, Bundle params) {
        // A null Bundle adds no parameter part; e.g. logEvent("x") logs only the prefix and the
        // event name.
        TestLog.log("统计事件：" + event + (params == null ? "" : " " + params));
    }

    private static Bundle platformOf(AdData adData) {
        Bundle bundle = new Bundle();
        bundle.putString("platform", adData.getPlatform());
        return bundle;
    }

    public static void loadRequestStatistics(AdData adData) {
        logEvent(adData.getAdSlotId() + "_load_req", platformOf(adData));
    }

    public static void loadSuccessStatistics(AdData adData) {
        logEvent(adData.getAdSlotId() + "_load_suc", platformOf(adData));
    }

    /**
     * Failure events add error_code and error_msg to the platform Bundle; e.g. slot "home" logs
     * "home_load_err".
     */
    public static void loadFailedStatistics(AdData adData, int errorCode, String errorMessage) {
        Bundle bundle = platformOf(adData);
        bundle.putInt("error_code", errorCode);
        bundle.putString("error_msg", errorMessage);
        logEvent(adData.getAdSlotId() + "_load_err", bundle);
    }
}
