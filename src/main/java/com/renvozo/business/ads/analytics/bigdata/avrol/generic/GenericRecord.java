package com.renvozo.business.ads.analytics.bigdata.avrol.generic;

public interface GenericRecord {
    void put(String key, Object value);

    Object get(String key);
}
