package com.renvozo.business.ads.analytics.server;

/** Where server reports are posted; set by StatisticsImpl.init. */
public class ServerConfig {
    public static String host;
}
