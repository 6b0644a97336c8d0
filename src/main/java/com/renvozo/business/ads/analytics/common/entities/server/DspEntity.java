package com.renvozo.business.ads.analytics.common.entities.server;

import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

/** The outcome of one ad network request. */
public class DspEntity extends BaseEntity {
    public String ad_join_id;
    public long start_time;
    public long duration;
    public int code;
    public AdErrorEntity error;
}
