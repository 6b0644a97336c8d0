package com.renvozo.business.ads.analytics.common;

import android.content.Context;

/** Small persistent strings of the analytics module; a null context stores and finds nothing. */
public class CacheUtils {
    private static final String NAME = "mtb_analytics_cache";

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context == null ? defaultValue
                : context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
