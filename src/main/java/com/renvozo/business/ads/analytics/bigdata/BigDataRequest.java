/*
 * Single-event upload request. buildBytes wraps the entity and returns the wrapper's encrypted
 * result. It keeps the wrapper so that persist can store it in the inherited cache under a key
 * from System.nanoTime. release drops the wrapper.
 */
package com.renvozo.business.ads.analytics.bigdata;

import com.renvozo.business.ads.analytics.common.BigDataEntityWrapper;
import com.renvozo.business.ads.analytics.common.RequestCallback;
import com.renvozo.business.ads.analytics.common.entities.bigdata.BigDataEntity;
import com.renvozo.business.ads.utils.LogUtils;

import java.io.IOException;

public class BigDataRequest extends AbsRequest {
    private BigDataEntityWrapper wrapper;

    public BigDataRequest(BigDataEntity entity, RequestCallback callback) {
        super(entity, callback);
    }

    @Override
    public void persist() {
        // The wrapper is null until buildBytes runs and again after release, so persist only
        // stores real data between those two calls.
        if (cache != null)
            cache.put(String.valueOf(System.nanoTime()), wrapper);
    }

    @Override
    public byte[] buildBytes() throws IOException {
        LogUtils.debug("AbsRequest", "BigDataRequest buildBytes() called with: mEntity = " + entity);
        wrapper = new BigDataEntityWrapper(entity);
        return wrapper.getEncryptResult();
    }

    @Override
    public void release() {
        wrapper = null;
    }
}
