/*
 * Collects device and environment values: random ints, a null-safe hash code, a
 * model/product/manufacturer string, the locale, the SIM country and the Android ID. Each method
 * that takes a Context returns "" for a null context instead of throwing.
 */
package com.renvozo.business.ads.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Random;

/**
 * 设备信息工具类
 */

public final class DeviceUtils {

    private static final boolean DEBUG = LogUtils.isEnabled;

    public static int randomInt(final int bound) {
        // A new Random is created on each call. The bound must be positive, or nextInt throws
        // IllegalArgumentException.
        return new Random().nextInt(bound);
    }

    /**
     * 安全地获取 hashCode，对象为 null 时返回 0
     * @param obj 调用 hashCode 的对象，可以为 null
     * @return  如果 obj==null，返回 0； 否则返回 obj.hashCode()
     */
    public static int hashCodeOrZero(final Object obj) {
        return obj == null ? 0 : obj.hashCode();
    }

    /**
     * 获取设备标识（型号 + 产品名 + 厂商）
     */
    public static String getDeviceFingerprint() {
        // The three values are joined with no separator, so model "A1", product "B" and
        // manufacturer "C" give "A1BC".
        StringBuilder sb = new StringBuilder();
        sb.append(android.os.Build.MODEL);
        sb.append(android.os.Build.PRODUCT);
        sb.append(android.os.Build.MANUFACTURER);
        return sb.toString();
    }

    /**
     * 获取手机的 locale
     *
     * @param context Android 上下文
     * @return 返回 locale
     */
    public static String getLocaleString(final Context context) {
        if (context == null) {
            return "";
        }

        // Locale.toString gives language and region joined by an underscore, for example "en_US".
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * 获取SIM卡的国家代码
     *
     * @param context Android 上下文
     * @return SIM卡未就绪时返回 null
     */
    public static String getSimCountryCode(Context context) {
        if (context == null) {
            return "";
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The ISO code is read only when the SIM is ready. Otherwise the result is null, which
        // differs from the "" returned for a null context.
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return tm.getSimCountryIso();
        }
        return null;
    }

    /**
     * Suppresses the lint warning about reading a hardware identifier.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }

        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
