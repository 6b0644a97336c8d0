/*
 * Immutable value holding an app id, an app key and a channel id. Each is fixed at construction
 * and only read back, with no null checks.
 */
package com.renvozo.business.ads.core.env;

/**
 * 服务器环境下的应用信息
 */
public final class Environment {
    private final String appId;
    private final String appKey;
    private final String channelId;

    public Environment(String appId, String appKey, String channelId) {
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelId() {
        return channelId;
    }
}
