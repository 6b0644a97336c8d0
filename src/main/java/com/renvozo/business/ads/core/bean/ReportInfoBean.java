/*
 * Carries the report fields delivered with an ad and turns them, together with per-event values,
 * into an analytics entity.
 */
package com.renvozo.business.ads.core.bean;

import com.renvozo.business.ads.analytics.bigdata.AdInfoEntity;

import java.util.Map;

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

    /**
     * Builds a new entity on each call; a null bean leaves the four report fields unset while the
     * event fields are still copied. ad_network_id and sale_type are not carried over.
     */
    public static AdInfoEntity toAnalyticsAdEntity(ReportInfoBean bean, String eventId, String eventType,
            String adId, String adIdeaId, Map<String, String> eventParams) {
        AdInfoEntity entity = new AdInfoEntity();
        if (bean != null) {
            entity.adJoinId = bean.ad_join_id;
            entity.adOwnerId = bean.ad_owner_id;
            entity.adPositionId = bean.ad_position_id;
            entity.chargeType = bean.charge_type;
        }
        entity.eventId = eventId;
        entity.eventType = eventType;
        entity.adId = adId;
        entity.adIdeaId = adIdeaId;
        entity.eventParams = eventParams;
        return entity;
    }
}
