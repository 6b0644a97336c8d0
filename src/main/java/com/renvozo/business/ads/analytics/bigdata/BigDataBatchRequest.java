/*
 * Batch upload request. It carries no entity of its own and sends the inherited cache as one
 * payload. buildBytes wraps the whole cache and returns the wrapper's batch result. release tells
 * that wrapper to remove the cache entries, and persist stores nothing because the data already
 * lives in the cache.
 */
package com.renvozo.business.ads.analytics.bigdata;

import androidx.annotation.NonNull;

import com.renvozo.business.ads.analytics.common.BigDataEntityWrapper;
import com.renvozo.business.ads.analytics.common.RequestCallback;
import com.renvozo.business.ads.utils.LogUtils;

import java.io.IOException;

public class BigDataBatchRequest extends AbsRequest {
    private BigDataEntityWrapper wrapper;

    public BigDataBatchRequest(@NonNull RequestCallback callback) {
        super(null, callback);
        // Marks the inherited request state as a batch request right after construction.
        batchRequest = true;
    }

    @Override
    public byte[] buildBytes() throws IOException {
        LogUtils.debug("AbsRequest", "BigDataBatchRequest buildBytes() called with: mCache = " + cache);

        wrapper = new BigDataEntityWrapper(cache);
        return wrapper.getBatchEncryptResult();
    }

    @Override
    public void persist() {
    }

    /**
     * Clears the cache only if buildBytes created a wrapper; otherwise nothing is removed.
     */
    @Override
    public void release() {
        if (wrapper != null) {
            wrapper.removeCache();
        }
    }
}
