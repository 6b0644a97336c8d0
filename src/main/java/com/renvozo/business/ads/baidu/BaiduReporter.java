/*
 * Reports ad clicks for Baidu ads by forwarding the request and load parameters to SdkReporter
 * under the DSP name "baidu".
 */
package com.renvozo.business.ads.baidu;

import com.renvozo.business.ads.analytics.SdkReporter;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.AbsRequest;

/**
 * 百度广告的上报管理类
 */

public class BaiduReporter {

    public static void report(AbsRequest request, SyncLoadParams params) {
        SdkReporter.uploadAdClick("baidu", request, params);
    }

}
