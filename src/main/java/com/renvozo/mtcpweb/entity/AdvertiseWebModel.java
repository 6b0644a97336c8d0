package com.renvozo.mtcpweb.entity;

import com.renvozo.mtcpweb.constants.ContentType;

import java.io.Serializable;
import java.util.Map;

/**
 * An ad's settings for the page it opens; the browser uses how the page's jumps to other apps are confirmed.
 */
public class AdvertiseWebModel implements Serializable {
    public final boolean isInterceptSwitchOpen;
    public final boolean isAlwaysIntercept;
    public final ContentType contentType;
    public final int blockDplinkTime;

    public AdvertiseWebModel(Map<String, String> extend, String pageId, WebViewDownloadModel downloadModel, boolean debug,
                             String appKey, boolean isInterceptSwitchOpen, boolean isAlwaysIntercept,
                             ContentType contentType, int blockDplinkTime) {
        this.isInterceptSwitchOpen = isInterceptSwitchOpen;
        this.isAlwaysIntercept = isAlwaysIntercept;
        this.contentType = contentType;
        this.blockDplinkTime = blockDplinkTime;
    }
}
