/*
 * Impression event with ad_action impression, sent to onImpression; its static transFields copies
 * an AdInfoEntity's ad fields onto any big-data entity.
 */
package com.renvozo.business.ads.analytics.common.entities.bigdata;

import com.renvozo.business.ads.analytics.bigdata.AdInfoEntity;

public class ImpressionEntity extends BigDataEntity {
    public ImpressionEntity() {
        super("impression");
    }

    /** Copies the ad's own fields from src onto dst; a null src leaves dst as it is. */
    public static void transFields(BigDataEntity dst, AdInfoEntity src) {
        if (src == null) {
            return;
        }
        dst.ad_join_id = src.adJoinId;
        dst.ad_id = src.adId;
        dst.ad_idea_id = src.adIdeaId;
        dst.ad_owner_id = src.adOwnerId;
        dst.ad_score = src.adScore;
        dst.ad_cost = src.adCost;
        dst.ad_type = src.adType;
        dst.ad_entity_type = src.adEntityType;
        dst.ad_position_type = src.adPositionType;
        // ad_position_id is not one of BigDataEntity's own fields, so it is inherited from
        // BaseEntity or above.
        dst.ad_position_id = src.adPositionId;
        dst.ad_position_sub_id = src.adPositionSubId;
        dst.ad_algo_id = src.adAlgoId;
        dst.charge_type = src.chargeType;
        dst.event_id = src.eventId;
        dst.event_type = src.eventType;
        // Assigned, not copied, so dst and src share one map.
        dst.event_params = src.eventParams;
        dst.is_adpreview = src.isAdpreview;
        dst.ad_bid = src.adBid;
    }
}
