/*
 * Reports connectivity from the active network as ConnectivityManager sees it: whether it is
 * connected, whether it is Wi-Fi, and the same availability as 1 or 0. Also returns the default
 * Locale as a string.
 */
package com.renvozo.library.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * 网络状态
 */
public class NetUtils {

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager and no active network both give null, which the callers treat as
        // offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return 1 网络可用，0 不可用
     */
    public static int getNetworkStatus(Context context) {
        return isNetworkAvailable(context) ? 1 : 0;
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Only the active network counts, so Wi-Fi that is up but not the active network gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getLocale() {
        // Locale.toString form, for example en_US.
        return Locale.getDefault().toString();
    }
}
