package com.renvozo.business.ads.analytics.common;

import java.util.Collection;
import java.util.Map;

/** The store where failed reports wait for the next batch upload. */
public interface RequestCallback {
    void put(String key, BigDataEntityWrapper wrapper);

    /** Stored reports by key, oldest first. */
    Map<String, byte[]> getAll();

    void remove(Collection<String> keys);
}
