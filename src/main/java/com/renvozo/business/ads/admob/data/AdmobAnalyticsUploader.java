/*
 * Reports an AdMob click to analytics. uploadAdClick logs at once on the caller's thread, then
 * hands the rest to AsyncExecutor. There a Runnable builds an AdInfoEntity, passes it with a
 * ClickEntity to ImpressionEntity.transFields, fills in the fixed AdMob click fields and sends the
 * entity through AnalyticsReporter.report. Nothing is reported when pageId is empty.
 */
package com.renvozo.business.ads.admob.data;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.AnalyticsReporter;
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

public final class AdmobAnalyticsUploader {
    private static final boolean DEBUG = LogUtils.DEBUG;

    public static void uploadAdClick(final String pageId, final String page_type, final String unitId, final String adLoadType, final AbsRequest dspAd, final SyncLoadParams params) {
        if (DEBUG) {
            LogUtils.logInfo("MtbAdmobAnalyticsUpload", "uploadAdClick unitId=" + unitId);
        }
        // The entities are built inside the Runnable, so every argument is captured as final and
        // read only when the task runs.
        AsyncExecutor.execute("MtbAdmobAnalyticsUpload", new Runnable() {
            @Override
            public void run() {
                AdInfoEntity adInfoEntity = new AdInfoEntity();
                adInfoEntity.adPositionId = unitId;
                // A null params gives an empty join id here, and an empty charge_type below,
                // instead of a NullPointerException.
                adInfoEntity.adJoinId = params != null ? params.getUUId() : "";
                // An empty or null pageId skips the whole report, and the AdInfoEntity built above
                // is simply dropped.
                if (!TextUtils.isEmpty(pageId)) {
                    ClickEntity clickEntity = new ClickEntity();
                    ImpressionEntity.transFields(clickEntity, adInfoEntity);
                    clickEntity.page_type = page_type;
                    clickEntity.page_id = pageId;
                    clickEntity.ad_network_id = "admob";
                    clickEntity.sale_type = "share";
                    clickEntity.ad_type = "8";
                    clickEntity.ad_load_type = adLoadType;
                    clickEntity.charge_type = (params != null && params.getReportInfoBean() != null) ? params.getReportInfoBean().charge_type : "";
                    clickEntity.isNeedRecordCount = true;
                    // The only event parameter is abcode, read from the global channel when the
                    // task runs; for example, a channel of "x" yields {abcode=x}.
                    Map<String, String> event_params = new HashMap<String, String>();
                    event_params.put("abcode", GlobalAdConfig.getChannel());
                    clickEntity.event_params = event_params;
                    AnalyticsReporter.report(clickEntity);
                }
            }
        });
    }
}
