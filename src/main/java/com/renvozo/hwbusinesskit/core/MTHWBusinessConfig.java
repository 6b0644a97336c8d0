/*
 * Holds SDK settings, mostly in static fields. Builder gathers the debug flag, Google service
 * availability and per-platform app keys. build copies the debug flag and the keys into the
 * statics, where static getters expose them to any code. Service availability is kept only in the
 * returned instance. GAID, the ad-tracking limit and the country code have their own static
 * setters and do not depend on build.
 */
package com.renvozo.hwbusinesskit.core;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 配置：build() 把各开关发布到静态字段，供各平台 Manager 读取
 */
public class MTHWBusinessConfig {
    private static boolean sIsDebug;
    private static boolean sIsUseFormalAdId;
    private static boolean sIsWifiOnly;
    private static boolean sIsLimitAdTrackingEnabled;
    private static String sGaid = "";
    private static String sCountryCode = "";
    private static String sUserGender = "";
    /**
     * Replaced wholesale by each build, so a later build drops keys that an earlier one set.
     */
    private static final Map<String, String> sPlatformAppKeys = new HashMap<>();

    private final boolean mIsGoogleServiceAvailable;

    private MTHWBusinessConfig(Builder builder) {
        mIsGoogleServiceAvailable = builder.googleServiceAvailable;
    }

    public boolean isGoogleServiceAvailable() {
        return mIsGoogleServiceAvailable;
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static boolean isUseFormalAdId() {
        return sIsUseFormalAdId;
    }

    public static boolean isWifiOnly() {
        return sIsWifiOnly;
    }

    public static String getGaid() {
        return sGaid;
    }

    public static void setGaid(String gaid) {
        sGaid = gaid;
    }

    public static boolean isIsLimitAdTrackingEnabled() {
        return sIsLimitAdTrackingEnabled;
    }

    public static void setIsLimitAdTrackingEnabled(boolean enabled) {
        sIsLimitAdTrackingEnabled = enabled;
    }

    public static String getCountryCode() {
        return sCountryCode;
    }

    public static void setCountryCode(String countryCode) {
        sCountryCode = countryCode;
    }

    public static String getUserGender() {
        return sUserGender;
    }

    /**
     * @param platform 平台 key，如 "s2s_app_id"
     */
    public static String getPlatformAppKey(String platform) {
        // Null for a platform that got no key in the last build.
        return sPlatformAppKeys.get(platform);
    }

    public static class Builder {
        private boolean debug;
        private boolean googleServiceAvailable;
        private final Map<String, String> appKeys = new HashMap<>();

        public Builder isDebug(boolean isDebug) {
            debug = isDebug;
            return this;
        }

        public Builder setGoogleServiceAvailable(boolean available) {
            googleServiceAvailable = available;
            return this;
        }

        public Builder setPlatformAppKey(String platform, String appKey) {
            // Setting the same platform twice keeps the last value.
            appKeys.put(platform, appKey);
            return this;
        }

        /**
         * Each build overwrites the shared statics, so the most recent build wins for every
         * caller, including earlier instances' static reads.
         */
        public MTHWBusinessConfig build() {
            sIsDebug = debug;
            sPlatformAppKeys.clear();
            sPlatformAppKeys.putAll(appKeys);
            return new MTHWBusinessConfig(this);
        }
    }
}
