/*
 * Network helpers for ad code. getSpn reads the SIM operator code from the application's
 * TelephonyManager and always returns a non-null string. isNetAvailableForPreload first checks
 * connectivity, then the network type, then a per-ad-position setting from SettingsManager to
 * decide whether preloading may run. The application object comes from the core GlobalAdConfig,
 * while the connectivity and type queries go through the imported analytics GlobalAdConfig.
 */
package com.renvozo.business.ads.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.common.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;

/**
 * 网络相关工具类
 *
 */
public final class NetUtils {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 获取spn，返回null时，赋值成“null”
     */
    public static String getSpn() {
        if (DEBUG) {
            LogUtils.d("NetUtils", "getSPN() called with " + "");
        }

        // The default is the literal string "null", so callers never get a Java null. An empty
        // operator code also leaves it unchanged.
        String spn = "null";
        // Any exception thrown during the telephony lookup is logged, and the "null" default is
        // returned.
        try {
            String simOperator = ((TelephonyManager) com.renvozo.business.ads.core.GlobalAdConfig.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            if (!TextUtils.isEmpty(simOperator)) {
                spn = simOperator;
            }

            if (DEBUG) {
                LogUtils.d("NetUtils", "getSPN() called with simOperator = " + simOperator);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            if (DEBUG) {
                LogUtils.d("NetUtils", "getSPN() called with Exception = " + e.toString());
            }
        }

        if (DEBUG) {
            LogUtils.d("NetUtils", "getSPN() called with spn = " + spn);
        }
        return spn;
    }

    /**
     * 预加载时网络是否可用
     * @param adPositionId 广告位id
     * @return true可用，否则不可用
     */
    public static boolean isNetAvailableForPreload(String adPositionId) {
        if (DEBUG) {
            LogUtils.d("NetUtils", "[PreloadTest] Current network state = " + GlobalAdConfig.isNetworkConnected(com.renvozo.business.ads.core.GlobalAdConfig.getApplication()));
        }
        // Stays false when there is no connection, and in that case the per-position setting is
        // never consulted.
        boolean isNetworkAvailable = false;
        if (GlobalAdConfig.isNetworkConnected(com.renvozo.business.ads.core.GlobalAdConfig.getApplication())) {
            // 获取网络类型
            String networkType = GlobalAdConfig.getNetworkType(com.renvozo.business.ads.core.GlobalAdConfig.getApplication(), "4G");
            if (DEBUG) {
                LogUtils.d("NetUtils", "[PreloadTest] Current network type = " + networkType);
            }

            // 如果开关开启均可，如果关闭，只有wifi才可
            isNetworkAvailable = "WIFI".equals(networkType) || SettingsManager.isPreloadNotWifi(adPositionId);
        }

        if (DEBUG) {
            LogUtils.d("NetUtils", "isNetAvailableForPreload() called with: adPositionId = [" + adPositionId + "] isNetworkAvailable = " + isNetworkAvailable);
        }

        return isNetworkAvailable;
    }
}
