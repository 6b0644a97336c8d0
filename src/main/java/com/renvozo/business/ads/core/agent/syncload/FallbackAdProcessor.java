package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.utils.AdIdxFilter;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 兜底广告处理器
 *
 */

public class FallbackAdProcessor extends AbsAdProcessor {

    private static final boolean DEBUG = LogUtils.isEnabled;

    public FallbackAdProcessor(SyncLoadParams syncLoadParams, SyncLoadSessionCallback callback, MtbClickCallback engineCallback) {
        super(syncLoadParams, new FallbackLoadStrategy(), callback, engineCallback);
        if (DEBUG) {
            LogUtils.log("FallbackAdProcessor", "FallbackAdProcessor()");
        }
    }

    @Override
    public void load() {
        if (DEBUG) {
            LogUtils.log("FallbackAdProcessor", "go");
        }
        // Pops cached indexes for this position one at a time. An expired entry, or one whose
        // cached data cannot be returned, is dropped and the next one is tried. The loop ends only
        // on a hit or when pop returns null.
        while (true) {
            AdIdxBean fallbackAdIdx = AdIdxFilter.pop(dataHandler, params.getAdPositionId());
            if (fallbackAdIdx == null) {
                break;
            }
            // The expiry check runs first, so returnCacheAdData is never called for an expired
            // index.
            if (!fallbackAdIdx.isExpired() && returnCacheAdData(params, fallbackAdIdx)) {
                if (DEBUG) {
                    LogUtils.log("FallbackAdProcessor", "!fallbackAdIdx.isExpired() && returnCacheAdData(mParams, fallbackAdIdx)");
                }
                return;
            }
            if (DEBUG) {
                LogUtils.log("FallbackAdProcessor", "!(!fallbackAdIdx.isExpired() && returnCacheAdData(mParams, fallbackAdIdx))");
            }
        }
        if (DEBUG) {
            LogUtils.log("FallbackAdProcessor", "fallbackAdIdx == null");
        }
        // Reached only after every cached index was used up without a hit.
        onAdLoadFailed(params, callback, true);
    }
}
