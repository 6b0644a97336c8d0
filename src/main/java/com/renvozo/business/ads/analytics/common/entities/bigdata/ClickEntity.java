/*
 * Click event with ad_action click; AnalyticsReporter sends it to onClick.
 */
package com.renvozo.business.ads.analytics.common.entities.bigdata;

public class ClickEntity extends BigDataEntity {
    public ClickEntity() {
        super("click");
    }
}
