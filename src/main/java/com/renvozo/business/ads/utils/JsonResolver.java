/*
 * Converts between JSON and objects with Gson. Any Exception becomes a printed stack trace and a
 * null result, and each call builds its own Gson.
 */
package com.renvozo.business.ads.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * json解析
 */

public final class JsonResolver {

    private static final boolean DEBUG = LogUtils.isEnabled;

    public static <T> T fromJson(String json, Class<? extends T> cls) {
        if (DEBUG) {
            LogUtils.d("JsonResolver", "JsonResolver fromJson  json: " + json + " cls = " + cls);
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            // A null return can mean either malformed input or JSON that is literally null, and
            // callers cannot tell which.
            LogUtils.printStackTrace(e);
            if (DEBUG) {
                LogUtils.d("JsonResolver", "JsonResolver fromJson  json parse exception");
            }
            return null;
        }
    }

    /**
     * Use this overload for generic targets, such as a TypeToken's getType() for List<String>. The
     * Class overload loses the element type.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        if (DEBUG) {
            LogUtils.d("JsonResolver", "JsonResolver fromJson  json: " + json + " typeOfT = " + typeOfT);
        }
        try {
            return new Gson().fromJson(json, typeOfT);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            if (DEBUG) {
                LogUtils.d("JsonResolver", "JsonResolver fromJson  json parse exception");
            }
            return null;
        }
    }

    public static String toJson(Object src) {
        if (DEBUG) {
            LogUtils.d("JsonResolver", "JsonResolver toJson  src: " + src);
        }

        try {
            return new Gson().toJson(src);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }
}
