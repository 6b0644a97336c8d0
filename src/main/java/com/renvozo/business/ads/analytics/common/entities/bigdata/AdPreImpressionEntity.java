/*
 * Event with ad_action ad_pre_impression; AnalyticsReporter sends it to onAdPreImpression.
 */
package com.renvozo.business.ads.analytics.common.entities.bigdata;

public class AdPreImpressionEntity extends BigDataEntity {
    public AdPreImpressionEntity() {
        super("ad_pre_impression");
    }
}
