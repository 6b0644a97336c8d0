/*
 * Event with ad_action pre_impression; AnalyticsReporter sends it to onPreImpression.
 */
package com.renvozo.business.ads.analytics.common.entities.bigdata;

public class PreImpressionEntity extends BigDataEntity {
    public PreImpressionEntity() {
        super("pre_impression");
    }
}
