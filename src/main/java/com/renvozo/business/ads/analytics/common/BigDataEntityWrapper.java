package com.renvozo.business.ads.analytics.common;

import com.renvozo.business.ads.analytics.bigdata.AvroEncoder;
import com.renvozo.business.ads.analytics.common.entities.bigdata.BigDataEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The upload body: one entity's Avro datum, or the stored datums of a cache written one after
 * another (each is self-delimiting under the schema). The bytes are sent as they are.
 */
public class BigDataEntityWrapper {
    private BigDataEntity entity;
    private byte[] bytes;
    private RequestCallback cache;
    private final List<String> keys = new ArrayList<>();

    public BigDataEntityWrapper(BigDataEntity entity) {
        this.entity = entity;
    }

    public BigDataEntityWrapper(RequestCallback cache) {
        this.cache = cache;
    }

    public byte[] getEncryptResult() throws IOException {
        if (bytes == null) {
            bytes = AvroEncoder.getInstance().encode(entity);
        }
        return bytes;
    }

    /** Null when the cache holds nothing. */
    public byte[] getBatchEncryptResult() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> e : cache.getAll().entrySet()) {
            keys.add(e.getKey());
            out.write(e.getValue(), 0, e.getValue().length);
        }
        return keys.isEmpty() ? null : out.toByteArray();
    }

    /** Removes the entries the last batch carried. */
    public void removeCache() {
        cache.remove(keys);
    }
}
