package com.renvozo.business.ads.core.env;

/**
 * 储存服务器信息的数据源
 */
public interface ServerConfigSource {

    /**
     * 获取服务器 URL
     *
     * @return 服务器url
     */
    String getUrl();

    /**
     * 获取服务器环境
     *
     * @return 服务器环境
     */
    Environment getEnvironment();

    /**
     * 环境是否开放使用
     *
     * @return 是否打开使用
     */
    boolean isEnabled();
}
