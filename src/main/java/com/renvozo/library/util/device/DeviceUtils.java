/*
 * Returns device facts: build constants straight from Build, identifiers through system services
 * of the application held by BaseApplication, and screen pixels from the application's display
 * metrics.
 */
package com.renvozo.library.util.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.renvozo.library.application.BaseApplication;

/**
 * 设备信息
 */
public class DeviceUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 无 READ_PHONE_STATE 权限或系统不再提供时返回 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may throw without permission or return null; both cases become an empty
            // string.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // May return null; unlike getImei, no fallback is applied.
        return Settings.Secure.getString(BaseApplication.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getScreenWidth() {
        // Read from the metrics at each call rather than cached.
        return BaseApplication.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.getApplication().getResources().getDisplayMetrics().heightPixels;
    }
}
