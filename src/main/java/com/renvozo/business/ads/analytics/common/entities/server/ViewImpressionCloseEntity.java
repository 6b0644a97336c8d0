/*
 * Server close report with ad_action fixed as view_impression_close; its three ids name the closed
 * ad.
 */
package com.renvozo.business.ads.analytics.common.entities.server;

import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

/** The user closed a shown ad. */
public class ViewImpressionCloseEntity extends BaseEntity {
    public String ad_join_id;
    public String ad_id;
    public String ad_idea_id;

    public ViewImpressionCloseEntity() {
        ad_action = "view_impression_close";
    }
}
