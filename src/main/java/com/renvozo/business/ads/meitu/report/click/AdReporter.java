/*
 * Reports a click on an in-house ad element to analytics.
 */
package com.renvozo.business.ads.meitu.report.click;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.meitu.MeituRequest;

import java.util.Map;

/**
 * 自有广告元素的点击上报
 */
public final class AdReporter {

    /**
     * Called from AdEventHandler.handleClick with values read from the click link; only the event
     * id, event type and load params are forwarded to AdAnalytics.logClick.
     */
    public static void report(String eventId, String eventType, int type, AdDataBean adData, MeituRequest request,
                              Map<String, String> params, String joinId, SyncLoadParams syncLoadParams) {
        AdAnalytics.logClick(syncLoadParams, eventId, eventType);
    }
}
