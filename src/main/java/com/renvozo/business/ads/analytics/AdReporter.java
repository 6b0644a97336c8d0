/*
 * Static pass-throughs to AdAnalytics: reportDsp forwards a network request outcome to
 * AdAnalytics.report, and reportMaterial forwards a material load to AdAnalytics.logMaterialLoad,
 * each with its arguments unchanged and in the same order.
 */
package com.renvozo.business.ads.analytics;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.entities.server.AdErrorEntity;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;

import java.util.List;

/** The Toutiao reporters' names for AdAnalytics's ad network and material reports. */
public class AdReporter {
    /**
     * Nothing is added or checked here, so null arguments reach AdAnalytics as given.
     */
    public static void reportDsp(MtbAnalyticConstants.MtbReportAdActionEnum action, String dsp, long startTime, String adPositionId,
                                 int code, String extra, AdErrorEntity error, SyncLoadParams params) {
        AdAnalytics.report(action, dsp, startTime, adPositionId, code, extra, error, params);
    }

    public static void reportMaterial(String dsp, String adPositionId, long startTime, long time, String saleType, AdDataBean adDataBean,
                                      int code, int fromCache, SyncLoadParams params, List<String> materialUrls) {
        AdAnalytics.logMaterialLoad(dsp, adPositionId, startTime, time, saleType, adDataBean, code, fromCache, params, materialUrls);
    }
}
