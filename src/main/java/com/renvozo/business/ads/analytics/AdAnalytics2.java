package com.renvozo.business.ads.analytics;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.entities.server.AdErrorEntity;
import com.renvozo.business.ads.analytics.common.entities.server.DspEntity;
import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.analytics.common.entities.server.MaterialEntity;
import com.renvozo.business.ads.analytics.common.entities.server.SettingEntity;
import com.renvozo.business.ads.analytics.common.entities.server.ViewImpressionCloseEntity;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.utils.asyn.AsyncExecutor;

import java.util.List;
import java.util.Locale;

/**
 * Server events: ad network results, material loads, settings requests, the installed-package list
 * and ad closes. Each entity is built on the caller's thread and handed to StatisticsImpl on the
 * "Analytics" executor, which waits for init.
 */
public final class AdAnalytics2 {

    /** The outcome of an ad network request; extra is unused. */
    public static void report(MtbAnalyticConstants.MtbReportAdActionEnum action, String dsp, long startTime, String adPositionId,
                              int code, String extra, AdErrorEntity error, SyncLoadParams params) {
        DspEntity entity = new DspEntity();
        entity.ad_action = action.name().toLowerCase(Locale.US);
        entity.ad_network_id = dsp;
        entity.ad_position_id = adPositionId;
        entity.start_time = startTime;
        entity.duration = System.currentTimeMillis() - startTime;
        entity.code = code;
        entity.error = error;
        entity.ad_join_id = params != null ? params.getUUId() : null;
        AsyncExecutor.execute("Analytics", () -> StatisticsImpl.getInstance().onDsp(entity));
    }

    public static void reportAdAction(MtbAnalyticConstants.MtbReportAdActionEnum action, String dsp, long startTime, String adPositionId,
                                      int code, String extra, AdErrorEntity error, SyncLoadParams params) {
        report(action, dsp, startTime, adPositionId, code, extra, error, params);
    }

    public static void logAdAction(MtbAnalyticConstants.MtbReportAdActionEnum action, String dsp, long startTime, String adPositionId,
                                   int code, String extra, AdErrorEntity error, SyncLoadParams params) {
        report(action, dsp, startTime, adPositionId, code, extra, error, params);
    }

    /** The outcome of a material load; time is as the caller measured it, fromCache 1 or 0. */
    public static void logMaterialLoad(String dsp, String adPositionId, long startTime, long time, String saleType, AdDataBean adDataBean,
                                       int code, int fromCache, SyncLoadParams params, List<String> materialUrls) {
        MaterialEntity entity = new MaterialEntity();
        entity.ad_network_id = dsp;
        entity.ad_position_id = adPositionId;
        entity.start_time = startTime;
        entity.time = time;
        entity.sale_type = saleType;
        if (adDataBean != null) {
            entity.ad_id = adDataBean.ad_id;
            entity.ad_idea_id = adDataBean.idea_id;
        }
        entity.code = code;
        entity.from_cache = fromCache;
        entity.ad_join_id = params != null ? params.getUUId() : null;
        entity.material_urls = materialUrls;
        AsyncExecutor.execute("Analytics", () -> StatisticsImpl.getInstance().onMaterial(entity));
    }

    public static void logAdResult(String dsp, String adPositionId, long startTime, long time, String saleType, AdDataBean adDataBean,
                                   int code, int fromCache, SyncLoadParams params, List<String> materialUrls) {
        logMaterialLoad(dsp, adPositionId, startTime, time, saleType, adDataBean, code, fromCache, params, materialUrls);
    }

    public static void reportDspLoad(String dsp, String adPositionId, long startTime, long time, String saleType, AdDataBean adDataBean,
                                     int code, int fromCache, SyncLoadParams params, List<String> materialUrls) {
        logMaterialLoad(dsp, adPositionId, startTime, time, saleType, adDataBean, code, fromCache, params, materialUrls);
    }

    public static void reportLoadMaterial(String dsp, String adPositionId, long startTime, long time, String saleType, AdDataBean adDataBean,
                                          int code, int fromCache, SyncLoadParams params, List<String> materialUrls) {
        logMaterialLoad(dsp, adPositionId, startTime, time, saleType, adDataBean, code, fromCache, params, materialUrls);
    }

    public static void report(String dsp, String adPositionId, long startTime, long time, String saleType, AdDataBean adDataBean,
                              int code, int fromCache, SyncLoadParams params, List<String> materialUrls) {
        logMaterialLoad(dsp, adPositionId, startTime, time, saleType, adDataBean, code, fromCache, params, materialUrls);
    }

    public static void logSettingsRequest(long startTime, int code, String adJoinId) {
        SettingEntity entity = new SettingEntity();
        entity.start_time = startTime;
        entity.duration = System.currentTimeMillis() - startTime;
        entity.code = code;
        entity.ad_join_id = adJoinId;
        AsyncExecutor.execute("Analytics", () -> StatisticsImpl.getInstance().onSetting(entity));
    }

    public static void reportInstallPackages(long startTime, String json) {
        InstallPackageEntity entity = new InstallPackageEntity();
        entity.start_time = startTime;
        entity.duration = System.currentTimeMillis() - startTime;
        entity.install_package = json;
        AsyncExecutor.execute("Analytics", () -> StatisticsImpl.getInstance().onInstallPackage(entity));
    }

    public static void logAdClose(SyncLoadParams params) {
        ViewImpressionCloseEntity entity = new ViewImpressionCloseEntity();
        entity.ad_position_id = params.getAdPositionId();
        entity.ad_network_id = params.getDspName();
        entity.ad_join_id = params.getUUId();
        entity.ad_id = params.getAdId();
        entity.ad_idea_id = params.getAdIdeaId();
        AsyncExecutor.execute("Analytics", () -> StatisticsImpl.getInstance().onViewImpressionClose(entity));
    }
}
