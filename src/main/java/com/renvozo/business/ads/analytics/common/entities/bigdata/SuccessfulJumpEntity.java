/*
 * Event with ad_action successful_jump; AnalyticsReporter sends it to onSuccessfulJump.
 */
package com.renvozo.business.ads.analytics.common.entities.bigdata;

public class SuccessfulJumpEntity extends BigDataEntity {
    public SuccessfulJumpEntity() {
        super("successful_jump");
    }
}
