/*
 * Forwards an ad click to SdkReporter.uploadAdClick under the dsp name "gdt", passing the request
 * and sync parameters unchanged.
 */
package com.renvozo.business.ads.tencent;

import com.renvozo.business.ads.analytics.SdkReporter;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.AbsRequest;

public class TencentAdsReporter {
    public static void report(AbsRequest dspCallback, SyncLoadParams syncLoadParams) {
        SdkReporter.uploadAdClick("gdt", dspCallback, syncLoadParams);
    }
}
