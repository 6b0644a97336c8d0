/*
 * Response of the async load request: a list of positions, each with its own ad index list and ad
 * data list, plus the local IP. It also carries the inherited error code and settings time.
 */
package com.renvozo.business.ads.core.bean;

import java.util.List;

/**
 * async_load.json 的响应
 */
public class AsyncLoadApiBean extends ApiBaseBean {
    private static final long serialVersionUID = 1L;
    public List<PositionListBean> position_list;
    public String local_ip;

    public static class PositionListBean extends BaseBean {
        private static final long serialVersionUID = 1L;
        public String position_id;
        public List<AdIdxBean> ad_idx;
        public List<AdDataBean> ad_data;
    }
}
