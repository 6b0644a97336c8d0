/*
 * Server load report; it sets only ad_action, and its other fields come from BaseEntity.
 */
package com.renvozo.business.ads.analytics.common.entities.server;

import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

public class LoadEntity extends BaseEntity {
    public LoadEntity() {
        ad_action = "load";
    }
}
