/*
 * Builds click events for DFP ads and passes them to AnalyticsReporter, doing all the work in an
 * AsyncExecutor task so the caller is not blocked. logAdClick fills the event from the request and
 * the sync-load params and reports it only when the request has a page id. logReportClick reports
 * startup-page events such as a skip, with the event type and source supplied by the caller. Both
 * methods set the sale type "share" and put the channel under "abcode" in the event params.
 */
package com.renvozo.business.ads.dfp.data.analytics;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.analytics.AnalyticsReporter;
import com.renvozo.business.ads.analytics.bigdata.AdInfoEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.LaunchTypes;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.asyn.AsyncExecutor;

import java.util.HashMap;
import java.util.Map;

public class DfpAnalytics {

    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Every request field is read inside the task, so the values are those present when the task
     * runs. A null request reports nothing.
     */
    public static void logAdClick(final DfpRequest dfpRequest, final SyncLoadParams params) {
        if (DEBUG) {
            LogUtils.debug("DfpAnalytics", "DFP logAdClick, dfpRequest : " + dfpRequest);
        }

        AsyncExecutor.execute("DfpAnalytics", new Runnable() {
            @Override
            public void run() {
                if (dfpRequest != null) {
                    if (DEBUG) {
                        LogUtils.debug("DfpAnalytics", "DFP logImpression, dfpRequest != null");
                    }
                    final String adPositionId = dfpRequest.getAdNetworkIdDefault();
                    final String pageId = dfpRequest.getPageId();
                    final String pageType = dfpRequest.getPageType();
                    final String dspExactName = dfpRequest.getDspExactName();
                    // A data type of 1 maps to "realtime"; any other value maps to "cache_Normal".
                    final String adLoadType = dfpRequest.getDataType() == 1 ? "realtime" : "cache_Normal";

                    AdInfoEntity adInfoEntity = new AdInfoEntity();
                    adInfoEntity.adPositionId = adPositionId;
                    // The join id comes from the params' UUID, or is empty when params is null.
                    adInfoEntity.adJoinId = params != null ? params.getUUId() : "";

                    if (DEBUG) {
                        LogUtils.info("DfpAnalytics", "DFP logAdClick 上报详情：\nadPositionId       : " + adPositionId + "\npage_id         : " + pageId + "\npage_type       : " + pageType + "\ndspExactName   : " + dspExactName + "\nad_join_id     : " + adInfoEntity.adJoinId + "\nad_load_type     : " + adLoadType);
                    }

                    // Without a page id the click is dropped silently.
                    if (!TextUtils.isEmpty(pageId)) {
                        ClickEntity clickEntity = new ClickEntity();
                        // The copy runs before the fields below are set, so those assignments
                        // override anything it copied into the same fields.
                        ImpressionEntity.transFields(clickEntity, adInfoEntity);
                        clickEntity.page_type = pageType;
                        clickEntity.page_id = pageId;
                        clickEntity.ad_network_id = dspExactName;
                        clickEntity.sale_type = "share";
                        clickEntity.ad_type = "8";
                        clickEntity.ad_load_type = adLoadType;
                        // The charge type is empty when params or its report bean is missing.
                        clickEntity.charge_type = params == null || params.getReportInfoBean() == null ? "" : params.getReportInfoBean().charge_type;

                        // The launch type is set only for positions that InstallFilterHelper
                        // filters; otherwise it keeps the entity's default.
                        if (InstallFilterHelper.isFiltered(adPositionId)) {
                            clickEntity.launch_type = LaunchTypes.Helper.getLaunchType();
                        }

                        // 事件特殊参数
                        Map<String, String> eventParams = new HashMap<>();
                        eventParams.put("abcode", GlobalAdConfig.getChannel());
                        clickEntity.event_params = eventParams;
                        // Only this path asks for the event to be counted; logReportClick leaves
                        // the flag unset.
                        clickEntity.isNeedRecordCount = true;
                        AnalyticsReporter.report(clickEntity);
                    }
                }
            }
        });
    }

    /**
     * 上报点击/退屏事件
     *
     * @param dfpRequest 请求广告的各类信息
     * @param dspName    dsp名字
     */
    public static void logReportClick(final String eventType, final String eventSouce, final DfpRequest dfpRequest, final String dspName) {
        // dfpRequest is dereferenced inside the task without a null check, so callers must pass a
        // non-null request.
        AsyncExecutor.execute("DfpAnalytics", new Runnable() {
            @Override
            public void run() {
                String
                        adLoadType = AdAnalytics.getCacheType(dfpRequest);
                int launchType = LaunchTypes.getLaunchType(dfpRequest.getPageId());
                // The ad info carries only the event type and source; every other argument is
                // empty or null.
                AdInfoEntity adInfoEntity = ReportInfoBean.toAnalyticsAdEntity(null, eventType, eventSouce, "", "", null);
                ClickEntity clickEntity = new ClickEntity();
                clickEntity.page_type = dfpRequest.getPageType();
                clickEntity.page_id = dfpRequest.getPageId();
                clickEntity.ad_network_id = dspName;
                clickEntity.sale_type = "share";
                clickEntity.launch_type = launchType;
                clickEntity.ad_load_type = adLoadType;
                // Here the copy runs after the page and network fields are set. The position id
                // and join id are assigned after it, so they always come from the request.
                ImpressionEntity.transFields(clickEntity, adInfoEntity);
                clickEntity.ad_position_id = dfpRequest.getAdNetworkIdDefault();
                // The join id is looked up from global config by position id, not taken from
                // SyncLoadParams.
                clickEntity.ad_join_id = GlobalAdConfig.getAdJoinId(dfpRequest.getAdNetworkIdDefault());
                // 事件特殊参数
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("abcode", GlobalAdConfig.getChannel());
                clickEntity.event_params = eventParams;
                AnalyticsReporter.report(clickEntity);
            }
        });
    }
}
