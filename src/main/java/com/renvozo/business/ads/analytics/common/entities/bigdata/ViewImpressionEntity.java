/*
 * View event whose ad_action is its caller's type string; sent to onViewImpression.
 */
package com.renvozo.business.ads.analytics.common.entities.bigdata;

public class ViewImpressionEntity extends BigDataEntity {
    public ViewImpressionEntity(String type) {
        super(type);
    }
}
