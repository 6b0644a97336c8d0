/*
 * Process-wide holder of one WeChat app id; it is null until setWxAppId is called.
 */
package com.renvozo.iap.core.util;

public class WechatConfig {
    private static String sWxAppId;

    public static void setWxAppId(String appId) {
        sWxAppId = appId;
    }

    public static String getWxAppId() {
        return sWxAppId;
    }
}
