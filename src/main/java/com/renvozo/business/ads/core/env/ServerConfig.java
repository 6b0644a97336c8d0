/*
 * Holds one server entry and implements ServerConfigSource by returning exactly the URL,
 * environment and enabled flag passed to the constructor; there are no setters, so an instance
 * keeps those values.
 */
package com.renvozo.business.ads.core.env;

/**
 * 服务器配置
 */
public final class ServerConfig implements ServerConfigSource {
    private String name;
    private String url;
    private boolean enabled = false;
    private Environment environment;

    public ServerConfig(String name, String url, boolean enable, Environment environment) {
        this.name = name;
        this.url = url;
        this.enabled = enable;
        this.environment = environment;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
