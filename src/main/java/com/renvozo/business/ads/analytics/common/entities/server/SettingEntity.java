/*
 * Server settings report with ad_action fixed as setting; the caller fills its timing and result
 * code.
 */
package com.renvozo.business.ads.analytics.common.entities.server;

import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

/** The outcome of one settings request. */
public class SettingEntity extends BaseEntity {
    public String ad_join_id;
    public long start_time;
    public long duration;
    public int code;

    public SettingEntity() {
        ad_action = "setting";
    }
}
