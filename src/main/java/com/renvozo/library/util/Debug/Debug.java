/*
 * Thin wrappers over android.util.Log: debug messages under a caller-chosen tag, and throwables as
 * warnings under the tag Debug.
 */
package com.renvozo.library.util.Debug;

import android.util.Log;

/**
 * 调试日志
 */
public class Debug {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printThrowable(Throwable t) {
        Log.w("Debug", t);
    }
}
