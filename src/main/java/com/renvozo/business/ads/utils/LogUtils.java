/*
 * Debug logging wrappers around android.util.Log. Each output method, directly or through an alias
 * chain, checks isEnabled and writes nothing when it is false. setEnabled is the one place that
 * sets all eight flags to the same value.
 */
package com.renvozo.business.ads.utils;

import android.util.Log;

/**
 * 广告 SDK 日志工具，所有开关同为一个调试开关（{@link #setEnabled}）。
 */
public final class LogUtils {
    /**
     * These fields are public and mutable. Assigning one directly changes only that field, and
     * only isEnabled gates output in this class.
     */
    public static boolean DEBUG, isEnabled, enabled, isDebug, isLogSwitch, isLogSwitchOn, isToastEnabled, isVerboseSwitchOn;

    public static void setEnabled(boolean on) {
        DEBUG = isEnabled = enabled = isDebug = isLogSwitch = isLogSwitchOn = isToastEnabled = isVerboseSwitchOn = on;
    }

    public static void d(String tag, String msg) {
        if (isEnabled) Log.d(tag, msg);
    }

    /** msg 后附上自 startTime 起的耗时（毫秒） */
    public static void d(String tag, String msg, long startTime) {
        // The elapsed time is appended with no separator. For example, msg "load cost " with
        // startTime 1000 and a current time of 1250 logs "load cost 250ms".
        d(tag, msg + (System.currentTimeMillis() - startTime) + "ms");
    }

    public static void debug(String tag, String msg) { d(tag, msg); }

    public static void log(String tag, String msg) { d(tag, msg); }

    public static void logDebug(String tag, String msg) { d(tag, msg); }

    public static void print(String tag, String msg) { d(tag, msg); }

    public static void i(String tag, String msg) {
        if (isEnabled) Log.i(tag, msg);
    }

    public static void info(String tag, String msg) { i(tag, msg); }

    public static void logInfo(String tag, String msg) { i(tag, msg); }

    public static void v(String tag, String msg) {
        if (isEnabled) Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg) { v(tag, msg); }

    public static void w(String tag, String msg) {
        if (isEnabled) Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) { w(tag, msg); }

    public static void e(String tag, String msg) {
        if (isEnabled) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (isEnabled) Log.e(tag, msg, t);
    }

    public static void e(Throwable t) { printStackTrace(t); }

    public static void error(String tag, String msg) { e(tag, msg); }

    public static void printStackTrace(Throwable t) {
        // Uses the fixed tag "MtbAds" and skips null throwables. The throwable's toString becomes
        // the message.
        if (isEnabled && t != null) Log.e("MtbAds", t.toString(), t);
    }

    public static void logException(Throwable t) { printStackTrace(t); }

    public static void printException(Throwable t) { printStackTrace(t); }
}
