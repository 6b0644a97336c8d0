package com.renvozo.business.ads.analytics.common.entities.server;

/** The ad network's own error code and message for a failed load. */
public class AdErrorEntity {
    public int sdk_code;
    public String sdk_msg;
}
