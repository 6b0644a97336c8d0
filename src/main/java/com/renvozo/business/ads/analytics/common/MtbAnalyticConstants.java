package com.renvozo.business.ads.analytics.common;

import org.json.JSONException;

/** Keys and versions handed to the analytics module at init. */
public class MtbAnalyticConstants {
    private static String appKey;
    private static String password;
    private static String publicKey;
    private static String channel;
    private static String accessSdkVersion;
    private static String analyticsKey;

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String value) {
        appKey = value;
    }

    public static void setPassword(String value) {
        password = value;
    }

    public static void setPublicKey(String value) {
        publicKey = value;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setAccessSdkVersion(String value) {
        accessSdkVersion = value;
    }

    /** The SDK version reported with each event: the one given at init. */
    public static String getSdkVersion() {
        return accessSdkVersion;
    }

    public static void setAnalyticsKey(String value) {
        analyticsKey = value;
    }

    public enum MtbReportAdActionEnum {
        DSP
    }

    public static class AnalyticErrorCodes {
        /** -200 for a reply that does not parse (as ApiHttpTask reports it), 11005 for a failed request. */
        public static int getErrorCode(Exception e) {
            return e instanceof JSONException || e instanceof com.google.gson.JsonParseException ? -200 : 11005;
        }
    }
}
