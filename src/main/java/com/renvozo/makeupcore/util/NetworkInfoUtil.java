/*
 * Queries system services for device and network identifiers. Where the system refuses or has no
 * value, most methods fall back to a default or an empty string.
 */
package com.renvozo.makeupcore.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备网络信息；系统不给（无权限等）时返回默认值或 ""
 */
public class NetworkInfoUtil {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIccid(Context context, String def) {
        try {
            // A missing phone permission or a null service throws into the catch and yields def. A
            // null serial also yields def.
            String iccid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            return iccid == null ? def : iccid;
        } catch (Exception e) {
            return def;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device with no telephony service gives "".
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * "WIFI"、"MOBILE" 等；无网络时为 ""
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that exists but is not connected also reads as "". Otherwise this returns the
        // system's type name, such as "WIFI" or "MOBILE".
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure, such as a missing Wi-Fi service, returns "".
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
