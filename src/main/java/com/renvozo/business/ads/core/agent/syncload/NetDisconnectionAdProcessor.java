/*
 * Serves an ad for a position from indexes popped off AdIdxFilter. It first tags the shared load
 * params with a pathway value, then drains the queue until an index is unexpired and its cached
 * data is returned. The loop works like the fallback processor's and differs only in the pathway
 * tag and in the strategy object handed to the base constructor. Failure is reported through
 * onAdLoadFailed once pop returns null.
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.utils.AdIdxFilter;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 无网络广告处理
 *
 */

public class NetDisconnectionAdProcessor extends AbsAdProcessor {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * The NetDisconnectionLoadStrategy instance is passed to the base class, which keeps the
     * params, callback and click callback used by load.
     */
    public NetDisconnectionAdProcessor(SyncLoadParams syncLoadParams, SyncLoadSessionCallback callback, MtbClickCallback engineCallback) {
        super(syncLoadParams, new NetDisconnectionLoadStrategy(), callback, engineCallback);
        if (DEBUG) LogUtils.log("NetDisconnectionAdProcessor", "NetDisconnectionAdProcessor");
    }

    @Override
    public void load() {
        if (DEBUG) LogUtils.log("NetDisconnectionAdProcessor", "go");
        // The pathway is set before any index is popped, so the success path and the failure path
        // both see this value on params.
        params.setAdPathway("400");
        // Same cache drain as the fallback processor. Break on the first usable index, skip
        // expired or unusable ones, and fail once pop returns null.
        while (true) {
            AdIdxBean adIdx = AdIdxFilter.pop(dataHandler, params.getAdPositionId());
            if (adIdx != null) {
                // Short-circuit order keeps expired indexes away from returnCacheAdData.
                if (!adIdx.isExpired() && returnCacheAdData(params, adIdx)) {
                    if (DEBUG)
                        LogUtils.log("NetDisconnectionAdProcessor", "NetDisconnectionAdProcessor !adIdx.isExpired() && returnCacheAdData(mParams, adIdx)");
                    break;
                } else {
                    if (DEBUG)
                        LogUtils.log("NetDisconnectionAdProcessor", "NetDisconnectionAdProcessor adIdx.isExpired() = " + adIdx.isExpired());
                    continue;
                }
            } else {
                if (DEBUG) LogUtils.log("NetDisconnectionAdProcessor", "NetDisconnectionAdProcessor adIdx == null");
                // This is reached only when the queue is empty, and it makes the same failure call
                // as the fallback processor, with true as the last argument.
                onAdLoadFailed(params, callback, true);
                break;
            }
        }
    }
}
