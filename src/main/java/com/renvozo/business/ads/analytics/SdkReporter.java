/*
 * Reports a click on a shared-sale ad as a click analytics event, doing the work on a background
 * task. On the caller's thread it only checks that both the request and the load params exist. On
 * the background task it reads the page and position data from the request and the join id from
 * the params. It passes these through an AdInfoEntity into a ClickEntity, fills the fixed click
 * fields and hands the entity to AnalyticsReporter.
 */
package com.renvozo.business.ads.analytics;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.bigdata.AdInfoEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.asyn.AsyncExecutor;

import java.util.HashMap;
import java.util.Map;

public class SdkReporter {

    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Returns at once. The click is built and reported later on AsyncExecutor, so the request and
     * params must still hold the right values when the task runs.
     */
    public static void uploadAdClick(final String dspName, final AbsRequest request, final SyncLoadParams params) {

        if (request != null && params != null) {
            AsyncExecutor.execute("SDKReporter", new Runnable() {
                @Override
                public void run() {
                    String page_id = request.getPageId();
                    String page_type = request.getPageType();
                    String ad_pos_id = String.valueOf(request.getAdNetworkIdDefault());
                    // Only data type 1 counts as a live load. Any other value, for example 0 or 2,
                    // is reported as "cache_Normal".
                    String ad_load_type = request.getDataType() == 1 ?
                            "realtime" :
                            "cache_Normal";
                    if (DEBUG)
                        LogUtils.debug("SDKReporter", "[Report][ReportStack] uploadAdClick SDKReporter adPositionId = " + ad_pos_id + " ,loadtype = " + ad_load_type + " ,saleType = share dspName=" + dspName);
                    // The only ad info carried into the click is the position id and the join id.
                    // transFields runs before the click-specific fields are set, so any field it
                    // fills that is also assigned below ends up with the later value.
                    AdInfoEntity adInfo = new AdInfoEntity();
                    adInfo.adPositionId = ad_pos_id;
                    adInfo.adJoinId = params.getUUId();
                    // A null or empty page id drops the click without a report or a log line.
                    if (!TextUtils.isEmpty(page_id)) {
                        ClickEntity clickEntity = new ClickEntity();
                        ImpressionEntity.transFields(clickEntity, adInfo);
                        clickEntity.page_type = page_type;
                        clickEntity.page_id = page_id;
                        clickEntity.ad_network_id = dspName;
                        // Clicks from this path always carry ad type "8" and sale type "share",
                        // whatever the dsp name is.
                        clickEntity.ad_type = "8";
                        clickEntity.sale_type = "share";
                        clickEntity.ad_load_type = ad_load_type;
                        clickEntity.wake_type = String.valueOf(params.getWakeType());
                        // With no report info bean, charge_type is sent as an empty string rather
                        // than null.
                        clickEntity.charge_type = params.getReportInfoBean() != null ? params.getReportInfoBean().charge_type : "";
                        Map<String, String> eventParams = new HashMap<>();
                        // The only custom event param is abcode, and it carries the global
                        // channel.
                        eventParams.put("abcode", GlobalAdConfig.getChannel());
                        clickEntity.event_params = eventParams;
                        clickEntity.isNeedRecordCount = true;
                        AnalyticsReporter.report(clickEntity);
                    }
                }
            });
        } else {
            // A missing request or params is logged only when debug logging is on; otherwise the
            // call does nothing.
            if (DEBUG)
                LogUtils.warn("SDKReporter", "[Report][ReportStack]you have a null request for uploadAdClick at SDKReporter. dspName=" + dspName);
        }
    }
}
