package com.renvozo.business.ads.analytics.common.entities.bigdata;

/** An entity whose duration is always sent. */
public class AnyBigDataEntity extends BigDataEntity {
    public AnyBigDataEntity(String adAction) {
        super(adAction);
    }
}
