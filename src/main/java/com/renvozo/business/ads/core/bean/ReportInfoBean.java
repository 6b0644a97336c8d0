package com.renvozo.business.ads.core.bean;

/**
 * 广告上报信息
 */
public class ReportInfoBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    public String ad_join_id;
    public String ad_network_id;
    public String ad_owner_id;
    public String ad_position_id;
    public String charge_type;
    public String sale_type;
}
