/*
 * Gathers device, network and app descriptors as strings for ad analytics, through static methods
 * with no instance state. Most getters read a value once from an Android system service or a
 * utility class, store it in a private static field, and return that field on later calls, so the
 * first successful lookup fixes the value for the process. Permission-guarded lookups call
 * hasPermission first and fall back to the caller's default (or false) when the permission is
 * missing. They also catch exceptions and fall back the same way. Network state queries are not
 * cached and are recomputed on every call.
 */
package com.renvozo.business.ads.analytics.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.device.DeviceUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * 全局配置。
 */
public class GlobalAdConfig {
    private static final String TAG = "MtbGlobalAdConfig";
    /**
     * Read once at class load; every log call below is skipped unless it was true then.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * These fields cache lookup results, and each getter decides whether null or an empty string
     * counts as not yet fetched.
     */
    private static String deviceId;

    private static String iccId;

    private static String carrier;

    private static String resolution;

    private static String androidId;

    private static String macAddress;

    private static String appVersion;

    private static String timeZone;

    /**
     * Public and mutable; while it is true, getCurrentTime returns the constant 1 instead of the
     * wall clock, so every timestamp taken through it is identical.
     */
    public static boolean fixedTime = false;

    public static long getCurrentTime() {
        return fixedTime ? 1 : System.currentTimeMillis();
    }


    /**
     * Maps a TelephonyManager network subtype to a generation label; for example,
     * NETWORK_TYPE_HSPAP gives "3G". Only the listed constants are recognised, and anything else,
     * including NETWORK_TYPE_UNKNOWN, yields defaultValue.
     */
    private static String getMobileSubType(int type, String defaultValue) {
        if (DEBUG) {
            LogUtils.log(TAG, "getMobileSubType() called with: networkType = [" + type + "], defaultType = [" + defaultValue + "]");
        }
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";

            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";

            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return defaultValue;
        }
    }


    /**
     * Returns the default display's width and height in pixels, so 1080 by 1920 gives "1080x1920".
     * A null context returns null even when a value is already cached. When the window service is
     * unavailable the result is null and nothing is cached.
     */
    public static String getResolution(Context context) {
        if (DEBUG) {
            LogUtils.log(TAG, "getResolution() called with: sResolution = [" + resolution + "]");
        }
        if (context == null) {
            return null;
        }
        if (resolution != null) {
            return resolution;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            resolution = metrics.widthPixels + "x" + metrics.heightPixels;
            if (DEBUG) {
                LogUtils.log(TAG, "getResolution() called with: return sResolution = [" + resolution + "]");
            }
            return resolution;
        }

        return null;
    }

    /**
     * Caches the IMEI from DeviceUtils. An empty result is stored but treated as absent, so each
     * later call retries the lookup and returns defaultValue until a non-empty IMEI appears.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context, String defaultValue) {
        if (DEBUG) {
            LogUtils.log(TAG, "getDeviceId() called with: sDeviceId = [" + deviceId + "], defaultValue = [" + defaultValue + "]");
        }
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        deviceId = DeviceUtils.getImei();
        return TextUtils.isEmpty(deviceId) ? defaultValue : deviceId;
    }

    /**
     * Builds a "GMT" label from the default zone's raw offset, which leaves out daylight saving,
     * and caches it.
     */
    public static String getTimeZone() {
        if (timeZone != null) {
            return timeZone;
        }

        TimeZone tz = TimeZone.getDefault();

        if (tz != null) {
            // Integer division truncates toward zero, so only whole hours appear: +5:30 (19800000
            // ms) gives 330 minutes and then 5 hours, and -3:30 gives -3.
            int timeOffset = tz.getRawOffset() / (1000 * 60) / 60; // hours
            char symbol;
            // The sign is removed from the number before concatenation so the label carries
            // exactly one explicit sign, e.g. "GMT-3"; a zero offset takes '+' and gives "GMT+0".
            if (timeOffset < 0) {
                symbol = '-';
                timeOffset = -timeOffset;
            } else {
                symbol = '+';
            }

            timeZone = "GMT" + symbol + timeOffset;

            return timeZone;
        }

        return null;
    }


    public static String getIccId(Context context, String defaultValue) {
        if (DEBUG) {
            LogUtils.log(TAG, "getIccId() called with: sIccId = [" + iccId + "], defaultValue = [" + defaultValue + "]");
        }

        try {
            // The permission check runs before the cache test, so a cached serial is returned only
            // while READ_PHONE_STATE is still granted.
            if (!hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                return defaultValue;
            }
            if (iccId != null) {
                return iccId;
            }
            TelephonyManager m = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service or a null serial stores defaultValue in the cache, so
            // later calls return that stored value even if they pass a different default.
            String id = (m == null) ? defaultValue : m.getSimSerialNumber();
            iccId = (id == null) ? defaultValue : id;
        } catch (Exception e) {
            // Clears the cache on failure so the next call repeats the lookup.
            iccId = null;
            return defaultValue;
        }
        if (DEBUG) {
            LogUtils.log(TAG, "getIccId() called with: return sIccId = [" + iccId + "]");
        }
        return iccId;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        try {
            // Both ACCESS_NETWORK_STATE and INTERNET must be granted; otherwise the result is
            // false and the service is never queried.
            if (!hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)
                    || !hasPermission(context, android.Manifest.permission.INTERNET)) {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }

            // Looks at the Wi-Fi network entry, not the active network that isNetworkConnected
            // uses.
            NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifiNetworkInfo != null
                    && wifiNetworkInfo.isConnected();
        } catch (Exception ignored) {

        }

        return false;
    }

    /**
     * Only a non-empty version name is cached; until one is obtained this returns the field as it
     * stands, which is null before the first success.
     */
    public static String getAppVersion() {
        if (!TextUtils.isEmpty(appVersion)) {
            return appVersion;
        }

        String ver = AppUtils.getAppVersionName();
        if (!TextUtils.isEmpty(ver)) {
            appVersion = ver;
        }
        if (DEBUG) {
            LogUtils.log(TAG, "getAppVersion() called with: sAppVersion = [" + appVersion + "]");
        }

        return appVersion;
    }

    /**
     * Returns the operator name only when the SIM is ready and the name is non-null, and caches
     * that name. Every other path returns defaultCarrier without caching, so the lookup is tried
     * again on the next call.
     */
    public static String getCarrier(Context context, String defaultCarrier) {
        if (DEBUG) {
            LogUtils.log(TAG, "getCarrier() called with: sCarrier = [" + carrier + "], defaultCarrier = [" + defaultCarrier + "]");
        }
        try {
            if (!hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                if (DEBUG) {
                    LogUtils.log(TAG, "getCarrier() called with: !isPermissionEnable defaultCarrier = [" + defaultCarrier + "]");
                }
                return defaultCarrier;
            }
            // As in getIccId, the cache is read only after the permission check passes.
            if (carrier != null) {
                return carrier;
            }
            TelephonyManager m = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (m == null) {
                return defaultCarrier;
            }

            int simState = m.getSimState();
            if (simState == TelephonyManager.SIM_STATE_READY) {
                String networkOperatorName = m.getNetworkOperatorName();
                if (networkOperatorName != null) {
                    carrier = networkOperatorName;
                    if (DEBUG) {
                        LogUtils.log(TAG, "getCarrier() called with: return sCarrier = [" + carrier + "]");
                    }
                    return carrier;
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.log(TAG, "getCarrier() called with: e = [" + e.toString() + "]");
            }
        }
        if (DEBUG) {
            LogUtils.log(TAG, "getCarrier() called with: return defaultCarrier = [" + defaultCarrier + "]");
        }
        return defaultCarrier;
    }

    /**
     * Reports whether an active network exists and is connected, under the same two permission
     * checks as isWifiConnected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        try {
            if (!hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)
                    || !hasPermission(context, android.Manifest.permission.INTERNET)) {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null
                    && networkInfo.isConnected();
        } catch (Exception ignored) {

        }

        return false;
    }

    /**
     * Reads the hardware address of the interface named wlan0 (case-insensitive) and caches it as
     * colon-separated upper-case hex pairs. The Wi-Fi service is used only to require a connection
     * info object; the address itself comes from NetworkInterface.
     */
    public static String getMacAddress(Context context, String defaultValue) {
        if (DEBUG) {
            LogUtils.log(TAG, "getMacAddress() called with: context = [" + context + "], defaultValue = [" + defaultValue + "]");
        }
        // A cached empty string counts as missing, so an empty result is recomputed on every call.
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        if (context == null) {
            return defaultValue;
        }
        try {
            if (!hasPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
                return defaultValue;
            }
            WifiManager wifi = (WifiManager) context.getApplicationContext().
                    getSystemService(Context.WIFI_SERVICE);

            if (wifi == null) {
                return defaultValue;
            }
            if (wifi.getConnectionInfo() == null) {
                return defaultValue;
            }
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();

                // A null hardware address returns an empty string, not defaultValue, and nothing
                // is cached.
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two hex digits and a colon, so bytes 0x1A, 0x2B give
                    // "1A:2B:". Negative bytes print unsigned, so (byte) 0xAB gives "AB".
                    res1.append(String.format("%02X:", b));
                }

                // Drops the trailing colon, turning "1A:2B:" into "1A:2B". An empty address array
                // leaves nothing to trim, and an empty string is cached.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                if (DEBUG) {
                    LogUtils.log(TAG, "getMacAddress() called with: macAddress = [" + res1.toString() + "], defaultValue = [" + defaultValue + "]");
                }
                macAddress = res1.toString();

                return macAddress;
            }

            // Reached only when no interface is named wlan0; this fixed string is returned and not
            // cached.
            return "02:00:00:00:00:00";
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Classifies the active network as "WIFI" or as a mobile generation via getMobileSubType. It
     * returns defaultValue for any other type, a missing or disconnected network, a missing
     * permission, or an exception, and caches nothing.
     */
    public static String getNetworkType(Context context, String defaultValue) {
        if (DEBUG) {
            LogUtils.log(TAG, "getNetworkType() called with: context = [" + context + "], defaultType = [" + defaultValue + "]");
        }

        if (context == null) {
            return defaultValue;
        }

        try {
            if (!hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)
                    || !hasPermission(context, android.Manifest.permission.INTERNET)) {
                return defaultValue;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return defaultValue;
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // A network must be both available and connected to be classified.
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                return defaultValue;
            }
            if (DEBUG) {
                LogUtils.log(TAG, "getNetworkType() called with: networkInfo.getType() = ["
                        + networkInfo.getType() + "], defaultType = [" + defaultValue + "]");
            }
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return getMobileSubType(networkInfo.getSubtype(), defaultValue);

                case ConnectivityManager.TYPE_WIFI:
                    return "WIFI";

                default:
                    return defaultValue;
            }

        } catch (Exception ignored) {
        }
        return defaultValue;

    }


    /**
     * Caches the Settings.Secure ANDROID_ID. A null context returns an empty string rather than
     * defaultValue. A null lookup result leaves the cache null, so the next call retries.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context, String defaultValue) {
        if (DEBUG) {
            LogUtils.log(TAG, "getAndroidId() called with: context = [" + context + "], defaultValue = [" + defaultValue + "]");
        }

        if (context == null) {
            return "";
        }
        if (androidId != null) {
            return androidId;
        }
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (DEBUG) {
            LogUtils.log(TAG, "getAndroidId() called with: androidId = [" + androidId + "], defaultValue = [" + defaultValue + "]");
        }
        return androidId != null ? androidId : defaultValue;
    }


    private static boolean initialized = false;


    /**
     * Asks the PackageManager whether this app's own package holds the given permission; a null
     * context gives false without asking.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        int res = 0;
        try {
            res = context.getPackageManager().checkPermission(permission, context.getPackageName());
        } catch (Exception ignored) {

        }
        return res == PackageManager.PERMISSION_GRANTED;
    }

}
