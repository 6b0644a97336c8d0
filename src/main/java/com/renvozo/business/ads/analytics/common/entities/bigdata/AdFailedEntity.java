/*
 * Failure event with ad_action ad_failed; AnalyticsReporter sends it to onAdFailed.
 */
package com.renvozo.business.ads.analytics.common.entities.bigdata;

public class AdFailedEntity extends BigDataEntity {
    public AdFailedEntity() {
        super("ad_failed");
    }
}
