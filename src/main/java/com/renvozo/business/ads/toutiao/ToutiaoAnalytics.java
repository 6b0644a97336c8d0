/*
 * Forwards an ad click for a request and its sync-load parameters to the SDK reporter, always
 * tagged with the DSP name "toutiao".
 */
package com.renvozo.business.ads.toutiao;

import com.renvozo.business.ads.analytics.SdkReporter;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.AbsRequest;

/**
 * 穿山甲数据上报辅助类
 */
public class ToutiaoAnalytics {

    public static void report(AbsRequest request, SyncLoadParams syncLoadParams) {
        SdkReporter.uploadAdClick("toutiao", request, syncLoadParams);
    }
}
