/*
 * Lazily builds one Gson on the first call and shares it across the whole process.
 */
package com.renvozo.hwbusinesskit.core.utils;

import com.google.gson.Gson;

public class SingleInstanceUtil {
    /**
     * volatile lets the double-checked lock publish a fully built Gson to other threads.
     */
    private static volatile Gson sGson;

    public static Gson getGson() {
        if (sGson == null) {
            synchronized (SingleInstanceUtil.class) {
                if (sGson == null) {
                    sGson = new Gson();
                }
            }
        }
        return sGson;
    }
}
