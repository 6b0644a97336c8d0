/*
 * Writes messages at debug level and throwables at warning level under the tag HWBusinessSDK.
 * logBusinessAds appends a Gson JSON dump of the business object, and logGlide prefixes a class
 * name.
 */
package com.renvozo.hwbusinesskit.core.utils;

import android.util.Log;

import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.Business;

/**
 * 调试日志，仅 debug 配置下输出
 */
public class TestLog {
    private static final String TAG = "HWBusinessSDK";

    public static void log(String msg) {
        if (MTHWBusinessConfig.isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void log(Throwable t) {
        if (MTHWBusinessConfig.isDebug()) {
            Log.w(TAG, t);
        }
    }

    public static void logBusinessAds(String msg, Business business) {
        if (MTHWBusinessConfig.isDebug()) {
            // The outer check skips the JSON serialization entirely when debug is off.
            log(msg + "：" + SingleInstanceUtil.getGson().toJson(business));
        }
    }

    public static void logGlide(String className, String msg) {
        log(className + " " + msg);
    }
}
