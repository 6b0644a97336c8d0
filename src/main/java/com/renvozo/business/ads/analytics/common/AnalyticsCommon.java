package com.renvozo.business.ads.analytics.common;

/** The device's public IP as the ad server last reported it. */
public class AnalyticsCommon {
    private static volatile String localIp;

    public static String getLocalIp() {
        return localIp;
    }

    public static void setLocalIp(String ip) {
        localIp = ip;
    }
}
