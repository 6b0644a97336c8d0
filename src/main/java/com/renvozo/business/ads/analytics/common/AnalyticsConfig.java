package com.renvozo.business.ads.analytics.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/** Keeps encoded reports in the preferences file of the given name, Base64 under their keys. */
public class AnalyticsConfig implements RequestCallback {
    /** When set, the report threads are not started. */
    public static boolean fixedTime = false;
    /** Delay in ms before each report is sent; set by the auto-test config. */
    static long reportDelay;

    private final SharedPreferences prefs;

    public AnalyticsConfig(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** @param seconds delay before each report is sent */
    public static void setReportTime(int seconds) {
        reportDelay = seconds * 1000L;
    }

    @Override
    public void put(String key, BigDataEntityWrapper wrapper) {
        try {
            byte[] bytes = wrapper == null ? null : wrapper.getEncryptResult();
            if (bytes != null) {
                prefs.edit().putString(key, Base64.encodeToString(bytes, Base64.NO_WRAP)).apply();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public Map<String, byte[]> getAll() {
        // Keys are nanoTime values, so ordering by number keeps the order of failure.
        Map<String, byte[]> all = new TreeMap<>((a, b) -> Long.compare(Long.parseLong(a), Long.parseLong(b)));
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            all.put(e.getKey(), Base64.decode(String.valueOf(e.getValue()), Base64.NO_WRAP));
        }
        return all;
    }

    @Override
    public void remove(Collection<String> keys) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
