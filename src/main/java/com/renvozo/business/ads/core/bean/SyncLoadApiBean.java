/*
 * Response for sync_load.json, carrying the position's index and ad data; act_type decides between
 * these and the local cache.
 */
package com.renvozo.business.ads.core.bean;

/**
 * sync_load.json 的响应；act_type 1 为本次返回的数据，2 为使用本地缓存的数据
 */
public class SyncLoadApiBean extends ApiBaseBean {
    private static final long serialVersionUID = 1L;
    public String ad_position_id;
    public int act_type;
    public AdIdxBean ad_idx;
    public AdDataBean ad_data;
    public String local_ip;
}
