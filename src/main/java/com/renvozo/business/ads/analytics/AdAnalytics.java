/*
 * Builds analytics events for each step of an ad's life (launch, pre-impression, impression,
 * failure, download, view impression, jump, click) from a SyncLoadParams and hands them to
 * AnalyticsReporter, plus server-side events that go to StatisticsImpl. Most event methods build
 * their entity inside a Runnable on the "Analytics" AsyncExecutor, while logAdFailed and the
 * server-side methods read their inputs on the caller's thread. Shared steps convert the request's
 * ReportInfoBean to an AdInfoEntity, copy it in with ImpressionEntity.transFields, then pick page
 * fields through InstallFilterHelper.isFiltered: filtered positions are reported as
 * "startup_page_id" with counters from ShowStateManager, others take the page id from the
 * AdConfigAgent node. logPreImpression generates the join id, stores it in GlobalAdConfig and in
 * the params, and later events for the same params report it through getUUId.
 */
package com.renvozo.business.ads.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.bigdata.AdInfoEntity;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.entities.bigdata.AdFailedEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.AdPreImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.DownloadEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.LaunchEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.PreImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.SuccessfulJumpEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ViewImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.server.AdErrorEntity;
import com.renvozo.business.ads.analytics.common.entities.server.DspEntity;
import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.analytics.common.entities.server.MaterialEntity;
import com.renvozo.business.ads.analytics.common.entities.server.SettingEntity;
import com.renvozo.business.ads.analytics.common.entities.server.ViewImpressionCloseEntity;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.LaunchTypes;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.dsp.adconfig.AdConfigAgent;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;
import com.renvozo.business.ads.core.state.ShowStateManager;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.meitu.report.tracking.AdReporter;
import com.renvozo.business.ads.meitu.ui.activity.NativeActivity;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.asyn.AsyncExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 对外API：用于广告数据统计上报。
 */
public final class AdAnalytics {
    /**
     * Only gates the verbose LogUtils calls; reporting itself does not depend on it.
     */
    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * 根据 request 的数据类型，获取对应的缓存type
     */
    public static String getCacheType(AbsRequest request) {
        if (request == null) {
            return null;
        }

        // Maps the request's data type to a cache label: 1 gives "realtime", 2 gives
        // "cache_Normal", and any other value, for example 3, falls through to null, as does a
        // null request.
        if (1 == request.getDataType()) {
            return "realtime";
        } else if (2 == request.getDataType()) {
            return "cache_Normal";
        }
        return null;
    }

    /**
     * 清除缓存
     */
    public static void clearCache() {
        // This class keeps no cache of its own. Clearing is left entirely to
        // StatisticsImpl.start.
        StatisticsImpl.getInstance().start();
    }

    /**
     * 启动
     *
     * @param type     启动类型
     * @param duration 启动耗时
     */
    public static void logLaunch(final int type, final double duration) {
        // The launch entity is assembled off the caller's thread, so the channel and switch state
        // are read when the task runs, not when logLaunch is called.
        AsyncExecutor.execute("Analytics", new Runnable() {
            @Override
            public void run() {
                LaunchEntity launchEntity = new LaunchEntity();
                launchEntity.duration = duration;
                launchEntity.launch_type = type;
                Map<String, String> params = new HashMap<String, String>();
                params.put("abcode", GlobalAdConfig.getChannel());
                // ad_sdk_status is "off" when GlobalAdConfig reports the ad switch closed,
                // otherwise "on".
                boolean isSwitchClosed = GlobalAdConfig.isMtbAdsClosed();
                params.put("ad_sdk_status",
                    isSwitchClosed ? "off" :
                        "on");
                launchEntity.event_params = params;
                // is_adpreview is fixed at -1 for launch events, the same value logPreImpression
                // uses.
                launchEntity.is_adpreview  = -1;

                AnalyticsReporter.report(launchEntity);
            }
        });
    }


    /**
     * 将参数转交给 StatisticsImpl 初始化统计
     */
    public static void init(Context context, String appKey, String password, String publicKey, String channel, String accessSdkVersion, String host, boolean isForTestEnvironment, boolean isAutoTestForBigData) {
        // This only forwards the arguments. All setup happens in StatisticsImpl.init.
        StatisticsImpl statisticsImpl = StatisticsImpl.getInstance();
        statisticsImpl.init(context,appKey, password, publicKey, channel, accessSdkVersion, host, isForTestEnvironment, isAutoTestForBigData);
    }

    /**
     * 广告预展示数据上报
     *
     * @param adLoadParams 广告请求的参数
     */
    public static void logAdPreImpression(final SyncLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.log("Analytics", "logAdPreImpression() called with: adLoadParams = [" + adLoadParams + "]");
        }
        // A null request queues nothing; the method returns without reporting, and only debug
        // builds log the reason.
        if (adLoadParams == null) {
            if (DEBUG) {
                LogUtils.log("Analytics", "logAdPreImpression() called with: adLoadParams is null");
            }
            return;
        }
        AsyncExecutor.execute("Analytics", new Runnable() {
            @Override
            public void run() {

                ReportInfoBean reportInfoBean = adLoadParams.getReportInfoBean();
                // Without a ReportInfoBean the entity stays null and transFields is called with
                // null, so only the fields set explicitly below describe the event.
                AdInfoEntity entity = null;
                if (reportInfoBean != null) {
                    entity = ReportInfoBean.toAnalyticsAdEntity(reportInfoBean,
                            null,
                            null,
                            adLoadParams.getAdId(),
                            adLoadParams.getAdIdeaId(),
                            null);
                }

                AdPreImpressionEntity bigDataEntity = new AdPreImpressionEntity();
                ImpressionEntity.transFields(bigDataEntity, entity);
                // Positions not filtered by InstallFilterHelper take page_id from their config
                // node ("" when no node exists), launch_type -1 and no supply counting; filtered
                // positions are reported as the startup page.
                if (!InstallFilterHelper.isFiltered(adLoadParams.getAdPositionId())) {
                    DspConfigNode node = AdConfigAgent.getConfigNodeByPosition(adLoadParams.getAdPositionId());
                    bigDataEntity.page_id = (node != null ? node.mPageId : "");
                    bigDataEntity.launch_type = -1;
                    bigDataEntity.ad_load_type = adLoadParams.getAdLoadType();
                    //普通广告位,无须计算上报次数
                    bigDataEntity.ad_supply_times = -1;
                } else {
                    // The shared supply counter is incremented and its new value is copied into
                    // the params, so later events built from the same params read the same count.
                    ShowStateManager.getInstance().increaseAdDataSupplyCount();
                    adLoadParams.setAdDataSupplyTimes(ShowStateManager.getInstance().getAdDataSupplyCount());
                    bigDataEntity.page_id = "startup_page_id";
                    bigDataEntity.launch_type = LaunchTypes.getLaunchType("startup_page_id");
                    //广告位需要补量，认为是补充数据
                    bigDataEntity.ad_load_type = (adLoadParams.getAdDataSupplyTimes() > 0) ? "cache_Buliang" : adLoadParams.getAdLoadType();
                    //广告位需要补量，需要计算上报次数
                    bigDataEntity.ad_supply_times = adLoadParams.getAdDataSupplyTimes();
                }
                bigDataEntity.page_type = "1";
                bigDataEntity.ad_network_id = adLoadParams.getDspName();
                // SDK ads always report sale_type "share"; otherwise the bean's sale_type is used,
                // or "" when there is no bean.
                String saleType = adLoadParams.isSdkAd() ? "share" :
                        (reportInfoBean != null ? reportInfoBean.sale_type : "");
                bigDataEntity.sale_type = saleType;

                bigDataEntity.ad_position_id = adLoadParams.getAdPositionId();
                bigDataEntity.wake_type = String.valueOf(adLoadParams.getWakeType());
                // The prefetch flag is reported as an int, 1 for prefetch and 0 otherwise.
                bigDataEntity.is_prefetch = ((adLoadParams.isPrefetch() ? 1 : 0));
                String chargeType = reportInfoBean != null ? reportInfoBean.charge_type : "";
                bigDataEntity.charge_type = chargeType;
                bigDataEntity.ad_join_id = adLoadParams.getUUId();
                bigDataEntity.ad_idx_order = adLoadParams.getAdIdxOrder();
                bigDataEntity.ad_pathway = adLoadParams.getAdPathway();
                Map<String, String> params = new HashMap<>();
                params.put("abcode", GlobalAdConfig.getChannel());
                bigDataEntity.event_params = params;
                // ad_type is only overwritten for SDK ads, with "8"; for other ads it keeps
                // whatever transFields copied in.
                String adType = adLoadParams.isSdkAd() ? "8" : "";
                if (!TextUtils.isEmpty(adType)) {
                    bigDataEntity.ad_type = adType;
                }
                AnalyticsReporter.report(bigDataEntity);
            }
        });
    }

    /**
     * 请求失败数据上报
     *
     * @param syncLoadParams 请求参数
     * @param errCode        错误码
     */
    public static void logAdFailed(final SyncLoadParams syncLoadParams, final int errCode) {
        if (DEBUG) {
            LogUtils.log("Analytics", "logAdFailed() called with: syncLoadParams = [" + syncLoadParams + "]");
        }
        if (syncLoadParams == null) {
            if (DEBUG) {
                LogUtils.log("Analytics", "logAdFailed() called with: syncLoadParams is null");
            }
            return;
        }

        // Unlike the other event methods, this one builds and reports on the caller's thread, so
        // the params are read at call time.
        ReportInfoBean reportInfoBean = syncLoadParams.getReportInfoBean();
        AdInfoEntity entity = null;
        if (reportInfoBean != null) {
            entity = ReportInfoBean.toAnalyticsAdEntity(reportInfoBean,
                    null,
                    null,
                    syncLoadParams.getAdId(),
                    syncLoadParams.getAdIdeaId(),
                    null);
        }

        AdFailedEntity bigDataEntity = new AdFailedEntity();
        ImpressionEntity.transFields(bigDataEntity, entity);
        if (!InstallFilterHelper.isFiltered(syncLoadParams.getAdPositionId())) {
            DspConfigNode node = AdConfigAgent.getConfigNodeByPosition(syncLoadParams.getAdPositionId());
            bigDataEntity.page_id = (node != null ? node.mPageId : "");
            bigDataEntity.launch_type = -1;
            bigDataEntity.ad_load_type = syncLoadParams.getAdLoadType();
            bigDataEntity.ad_supply_times = -1;
        } else {
            bigDataEntity.page_id = "startup_page_id";
            bigDataEntity.launch_type = LaunchTypes.getLaunchType("startup_page_id");
            //广告位是否有数据补充
            bigDataEntity.ad_load_type = (syncLoadParams.getSupplyQuantityTimes() > 0) ? "cache_Buliang" : syncLoadParams.getAdLoadType();
            //类别为补量需要处理
            bigDataEntity.ad_supply_times = syncLoadParams.getSupplyQuantityTimes();
        }
        bigDataEntity.page_type = "1";
        bigDataEntity.ad_position_id = syncLoadParams.getAdPositionId();
        bigDataEntity.ad_join_id = syncLoadParams.getUUId();
        bigDataEntity.ad_network_id = syncLoadParams.getDspName();
        String chargeType = reportInfoBean != null ? reportInfoBean.charge_type : "";
        bigDataEntity.charge_type = chargeType;
        String saleType = syncLoadParams.isSdkAd() ? "share" : (reportInfoBean != null ? reportInfoBean.sale_type : "");
        bigDataEntity.sale_type = saleType;
        // The caller's error code is reported unchanged.
        bigDataEntity.error_code = errCode;
        bigDataEntity.ad_idx_order = syncLoadParams.getAdIdxOrder();
        bigDataEntity.ad_pathway = syncLoadParams.getAdPathway();
        Map<String, String> extend = new HashMap<>();
        extend.put("abcode", GlobalAdConfig.getChannel());
        bigDataEntity.event_params = extend;
        String adType = syncLoadParams.isSdkAd() ? "8" : "";
        if (!TextUtils.isEmpty(adType)) {
            bigDataEntity.ad_type = adType;
        }
        AnalyticsReporter.report(bigDataEntity);
    }

    /**
     * 广告曝光
     *
     * @param adLoadParams 广告请求的参数
     * @param adDataBean   广告数据，含监测链接
     */
    public static void logImpression(final SyncLoadParams adLoadParams, final AdDataBean adDataBean) {
        if (DEBUG) {
            LogUtils.log("Analytics", "logImpression() called with: syncLoadParams = [" + adLoadParams + "]");
        }
        if (adLoadParams == null) {
            if (DEBUG) {
                LogUtils.log("Analytics", "logImpression() called with: syncLoadParams is null");
            }
            return;
        }
        AsyncExecutor.execute("Analytics", new Runnable() {
            @Override
            public void run() {
                // Same construction as logAdPreImpression, but it bumps no counter and does not
                // set is_prefetch or ad_supply_times.
                AdInfoEntity entity = null;
                ReportInfoBean reportInfoBean = adLoadParams.getReportInfoBean();
                if (reportInfoBean != null) {
                    entity = ReportInfoBean.toAnalyticsAdEntity(reportInfoBean,
                            null,
                            null,
                            adLoadParams.getAdId(),
                            adLoadParams.getAdIdeaId(),
                            null);
                }

                ImpressionEntity impressionEntity = new ImpressionEntity();
                ImpressionEntity.transFields(impressionEntity, entity);
                impressionEntity.page_type = "1";
                impressionEntity.ad_position_id = adLoadParams.getAdPositionId();
                String saleType = adLoadParams.isSdkAd() ? "share" :
                        (reportInfoBean != null ? reportInfoBean.sale_type : "");
                impressionEntity.sale_type = saleType;
                String chargeType = reportInfoBean != null ? reportInfoBean.charge_type : "";
                impressionEntity.charge_type = chargeType;
                impressionEntity.ad_network_id = adLoadParams.getDspName();
                //唤醒类型
                impressionEntity.wake_type = String.valueOf(adLoadParams.getWakeType());
                //页面ID、启动类型与加载类型
                if (!InstallFilterHelper.isFiltered(adLoadParams.getAdPositionId())) {
                    DspConfigNode node = AdConfigAgent.getConfigNodeByPosition(adLoadParams.getAdPositionId());
                    impressionEntity.page_id = (node != null ? node.mPageId : "");
                    impressionEntity.launch_type = -1;
                    impressionEntity.ad_load_type = adLoadParams.getAdLoadType();
                } else {
                    impressionEntity.page_id = "startup_page_id";
                    impressionEntity.launch_type = LaunchTypes.getLaunchType("startup_page_id");
                    // For startup positions, a positive getSupplyQuantityTimes marks the
                    // impression as "cache_Buliang"; ad_supply_times is not set on impressions.
                    impressionEntity.ad_load_type = (adLoadParams.getSupplyQuantityTimes() > 0) ? "cache_Buliang" : adLoadParams.getAdLoadType();
                }
                impressionEntity.ad_join_id = adLoadParams.getUUId();
                impressionEntity.ad_idx_order = adLoadParams.getAdIdxOrder();
                impressionEntity.ad_pathway = adLoadParams.getAdPathway();
                Map<String, String> params = new HashMap<>();
                params.put("abcode", GlobalAdConfig.getChannel());
                impressionEntity.event_params = params;
                String adType = adLoadParams.isSdkAd() ? "8" : "";
                if (!TextUtils.isEmpty(adType)) {
                    impressionEntity.ad_type = adType;
                }
                AnalyticsReporter.report(impressionEntity);
                // After the analytics event, the ad's third-party tracking URLs are reported
                // through AdReporter, but only when adDataBean and its render_info are present.
                if (adDataBean != null && adDataBean.render_info != null) {
                    AdReporter.reportTrackingUrl(adDataBean.render_info.tracking_url, adLoadParams, 0);
                }

            }
        });
    }

    /**
     * log下载日志
     *
     * @param adLoadParams  syncLoadParams
     * @param downloadState SDK下载状态
     */
    public static void logDownload(final SyncLoadParams adLoadParams, final String downloadState) {
        if (DEBUG) {
            LogUtils.log("Analytics", "logDownload() called with: syncLoadParams = [" + adLoadParams + "], downloadState = [" + downloadState + "]");
        }
        if (adLoadParams == null) {
            if (DEBUG) {
                LogUtils.log("Analytics", "logDownload() called with: adLoadParams is null");
            }
            return;
        }
        AsyncExecutor.execute("Analytics", new Runnable() {
            @Override
            public void run() {
                // The download entity skips transFields and takes its ids straight from the
                // params; downloadState goes to its constructor.
                DownloadEntity entity = new DownloadEntity(downloadState);
                entity.ad_join_id = adLoadParams.getUUId();
                entity.ad_id = adLoadParams.getAdId();
                entity.ad_idea_id = adLoadParams.getAdIdeaId();
                entity.ad_position_id = adLoadParams.getAdPositionId();
                //收费类型，未获取到时为空
                String chargeType = adLoadParams.getReportInfoBean() != null ? adLoadParams.getReportInfoBean().charge_type : "";
                entity.charge_type = chargeType;
                entity.ad_network_id = adLoadParams.getDspName();
                Map<String, String> map = new HashMap<>();
                map.put("abcode", GlobalAdConfig.getChannel());
                entity.event_params = map;
                ReportInfoBean reportInfoBean = adLoadParams.getReportInfoBean();
                // With a bean present, ad_owner_id is copied and charge_type is assigned again
                // from the same bean field, so the result matches the value set above.
                if (reportInfoBean != null) {
                    entity.ad_owner_id = reportInfoBean.ad_owner_id;
                    entity.charge_type = reportInfoBean.charge_type;
                }
                AnalyticsReporter.report(entity);
            }
        });
    }

    /**
     * 上报view的曝光/消失
     *
     * @param adLoadParams 广告请求的参数
     * @param pageId       页面ID
     * @param type         曝光类型
     */
    public static void logViewImpression(final SyncLoadParams adLoadParams, final String pageId, final String type) {
        if (DEBUG) {
            LogUtils.log("Analytics", "logViewImpression() called with: syncLoadParams = [" + adLoadParams + "], pageId = [" + pageId + "], type = [" + type + "]");
        }
        // A null request returns without any log, unlike the other event methods.
        if (adLoadParams == null) {
            return;
        }
        AsyncExecutor.execute("Analytics", new Runnable() {
            @Override
            public void run() {

                AdInfoEntity entity = null;
                ReportInfoBean reportInfoBean = adLoadParams.getReportInfoBean();
                if (reportInfoBean != null) {
                    entity = ReportInfoBean.toAnalyticsAdEntity(reportInfoBean,
                            null,
                            null,
                            adLoadParams.getAdId(),
                            adLoadParams.getAdIdeaId(),
                            null);
                }

                // The impression type goes to the constructor, and page_id comes from the caller
                // instead of a config lookup, so startup positions are not special-cased here.
                ViewImpressionEntity viewImpressionEntity = new ViewImpressionEntity(type);
                ImpressionEntity.transFields(viewImpressionEntity, entity);
                //广告位ID
                viewImpressionEntity.ad_position_id = adLoadParams.getAdPositionId();
                //页面ID
                viewImpressionEntity.page_id = pageId;
                viewImpressionEntity.page_type = "1";
                //广告加载类型
                viewImpressionEntity.ad_load_type = adLoadParams.getAdLoadType();
                //销售类型
                String saleType = adLoadParams.isSdkAd() ? "share" :
                        (reportInfoBean != null ? reportInfoBean.sale_type : "");
                viewImpressionEntity.sale_type = saleType;
                //收费类型
                String chargeType = reportInfoBean != null ? reportInfoBean.charge_type : "";
                viewImpressionEntity.charge_type = chargeType;
                //广告渠道
                viewImpressionEntity.ad_network_id = adLoadParams.getDspName();
                //唤醒类型
                viewImpressionEntity.wake_type = String.valueOf(adLoadParams.getWakeType());
                //需要计算计次
                viewImpressionEntity.isNeedRecordCount = true;
                viewImpressionEntity.ad_join_id = adLoadParams.getUUId();
                String adType = adLoadParams.isSdkAd() ? "8" : "";
                if (!TextUtils.isEmpty(adType)) {
                    viewImpressionEntity.ad_type = adType;
                }
                AnalyticsReporter.report(viewImpressionEntity);
            }
        });
    }

    /**
     * 上报跳转成功
     *
     * @param adLoadParams 广告请求的参数
     * @param params       自定义参数
     * @param jumpType     跳转类型
     */
    public static void logSuccessfulJump(final SyncLoadParams adLoadParams, final String eventId, final String eventType, final Map<String, String> params, final String jumpType) {
        // Jump events are dropped unless NativeActivity reports it is showing; this check runs
        // before the debug log and the null check.
        if (!NativeActivity.isShowing()) {
            return;
        }
        if (DEBUG) {
            LogUtils.log("Analytics", "logSuccessfulJump() called with: syncLoadParams = [" + adLoadParams + "]");
        }
        if (adLoadParams == null) {
            return;
        }
        AsyncExecutor.execute("Analytics", new Runnable() {
            @Override
            public void run() {

                AdInfoEntity entity = null;
                ReportInfoBean reportInfoBean = adLoadParams.getReportInfoBean();
                if (reportInfoBean != null) {
                    // Here the event id and type go into the bean conversion, unlike the
                    // impression paths, which pass null.
                    entity = ReportInfoBean.toAnalyticsAdEntity(reportInfoBean,
                            eventId,
                            eventType,
                            adLoadParams.getAdId(),
                            adLoadParams.getAdIdeaId(),
                            null);
                }

                SuccessfulJumpEntity successfulJumpEntity = new SuccessfulJumpEntity();
                ImpressionEntity.transFields(successfulJumpEntity, entity);
                //广告位ID
                String adPositionId = adLoadParams.getAdPositionId();
                if (!InstallFilterHelper.isFiltered(adPositionId)) {
                    DspConfigNode node = AdConfigAgent.getConfigNodeByPosition(adPositionId);
                    successfulJumpEntity.page_id = (node != null ? node.mPageId : "");
                    successfulJumpEntity.launch_type = -1;
                } else {
                    successfulJumpEntity.page_id = "startup_page_id";
                    successfulJumpEntity.launch_type = LaunchTypes.getLaunchType("startup_page_id");
                }
                successfulJumpEntity.page_type = "1";
                successfulJumpEntity.ad_position_id = adPositionId;
                successfulJumpEntity.ad_join_id = adLoadParams.getUUId();
                successfulJumpEntity.ad_network_id = adLoadParams.getDspName();
                //广告销售类型
                String saleType = adLoadParams.isSdkAd() ? "share" :
                        (reportInfoBean != null ? reportInfoBean.sale_type : "");
                successfulJumpEntity.sale_type = saleType;
                //广告收费类型
                String chargeType = reportInfoBean != null ? reportInfoBean.charge_type : "";
                successfulJumpEntity.charge_type = chargeType;
                // launch_type is recomputed from page_id, so the value reported is LaunchTypes'
                // result for the chosen page, replacing the -1 set above for non-startup
                // positions.
                successfulJumpEntity.launch_type = LaunchTypes.getLaunchType(successfulJumpEntity.page_id);
                successfulJumpEntity.ad_load_type = adLoadParams.getAdLoadType();
                //唤醒类型
                successfulJumpEntity.wake_type = String.valueOf(adLoadParams.getWakeType());
                successfulJumpEntity.isNeedRecordCount = true;
                //自定义参数
                Map<String, String> eventParams = params;
                // "abcode" is written into the caller's own map, and that same map instance
                // becomes event_params, so the caller sees the added key.
                eventParams.put("abcode", GlobalAdConfig.getChannel());
                successfulJumpEntity.event_params = eventParams;
                // A jumpType that does not parse, such as "abc" or null, is logged even outside
                // debug builds and leaves jump_type at its default; the event is still reported.
                try {
                    successfulJumpEntity.jump_type = Integer.parseInt(jumpType);
                } catch (Exception e) {
                    LogUtils.log("Analytics", e.toString());
                }
                AnalyticsReporter.report(successfulJumpEntity);
            }
        });
    }

    /**
     * 预曝光。请求推荐广告，此时不会显示广告。
     *
     * @param adPositionId     广告位 ID
     * @param adNetworkId      广告网络 ID
     * @param isPrefetch       是否是预请求
     * @param isSupplyQuantity 补量标志，仅用于日志
     * @param wakeType         唤醒类型
     * @param saleType         售卖类型
     * @param adLoadParams     广告参数
     */
    public static void logPreImpression(final String adPositionId, final String adNetworkId,
                                         final boolean isPrefetch, final int isSupplyQuantity, final int wakeType,
                                         final String saleType, final SyncLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.log("Analytics", "logPreImpression() called with: adPositionId = [" + adPositionId + "], " +
                    "adNetworkId = [" + adNetworkId + "], isSupplyQuantity = [" + isSupplyQuantity + "], " +
                    "isPrefetch = [" + isPrefetch + "], wakeType = [" + wakeType + "], saleType = [" + saleType + "], adLoadParams = [" + adLoadParams + "]");
        }
        // The join id is created inside the task, so params.getUUId() reads the new id only once
        // this task has run.
        AsyncExecutor.execute("Analytics", new Runnable() {
            @Override
            public void run() {
                //生成本条广告的 join id，后续曝光、点击共用
                String uuid = UUID.randomUUID().toString();
                // The id is stored per position in GlobalAdConfig and on the params; the later
                // impression, click and close events report it through getUUId.
                GlobalAdConfig.setAdJoinId(adPositionId, uuid);
                adLoadParams.setUUId(uuid);
                // The info entity carries only the position id and event params, since no
                // ReportInfoBean exists yet at pre-impression time.
                AdInfoEntity infoEntity = new AdInfoEntity();
                infoEntity.adPositionId = adPositionId;

                PreImpressionEntity bigDataEntity = new PreImpressionEntity();
                bigDataEntity.sale_type = saleType;
                bigDataEntity.ad_network_id = adNetworkId;
                bigDataEntity.page_type = "1";
                bigDataEntity.wake_type = String.valueOf(wakeType);
                bigDataEntity.is_prefetch = (isPrefetch ? 1 : 0);
                //加载类型此处为空
                bigDataEntity.ad_load_type = "";
                Map<String, String> params = new HashMap<>();
                params.put("abcode", GlobalAdConfig.getChannel());
                infoEntity.eventParams = params;
                //是否是开屏广告位
                if (!InstallFilterHelper.isFiltered(adPositionId)) {
                    DspConfigNode node = AdConfigAgent.getConfigNodeByPosition(adPositionId);
                    bigDataEntity.page_id = (node != null ? node.mPageId : "");
                    bigDataEntity.launch_type = -1;
                } else {
                    // Startup positions increment the pre-impression counter and report the new
                    // total as ad_supply_times; other positions leave ad_supply_times unset.
                    ShowStateManager.getInstance().increasePreImpressionCount();//需要进行广告计次
                    bigDataEntity.page_id = "startup_page_id";
                    bigDataEntity.launch_type = LaunchTypes.getLaunchType("startup_page_id");
                    //记录开屏广告位收到的次数
                    bigDataEntity.ad_supply_times = ShowStateManager.getInstance().getPreImpressionCount();
                }
                ImpressionEntity.transFields(bigDataEntity, infoEntity);
                // The join id is assigned after transFields, so the freshly generated uuid is what
                // gets reported.
                bigDataEntity.ad_join_id = uuid;

                bigDataEntity.is_adpreview = -1;

                AnalyticsReporter.report(bigDataEntity);
            }
        });
    }

    /**
     * 点击\关闭
     *
     * @param adLoadParams syncLoadParams
     */
    public static void logAdCloseClick(final SyncLoadParams adLoadParams, final String eventId, final String eventType) {
        if (DEBUG) {
            LogUtils.log("Analytics", "logAdCloseClick() called with: syncLoadParams = [" + adLoadParams + "], eventId = [" + eventId + "], eventType = [" + eventType + "]");
        }
        if (adLoadParams == null) {
            if (DEBUG) {
                LogUtils.log("Analytics", "logClick() called with: adLoadParams is null");
            }
            return;
        }
        AsyncExecutor.execute("Analytics", new Runnable() {
            @Override
            public void run() {
                AdInfoEntity entity = null;
                ReportInfoBean reportInfoBean = adLoadParams.getReportInfoBean();
                if (reportInfoBean != null) {
                    entity = ReportInfoBean.toAnalyticsAdEntity(reportInfoBean,
                            eventId,
                            eventType,
                            adLoadParams.getAdId(),
                            adLoadParams.getAdIdeaId(),
                            null);
                }

                // Close and click events built here always take page_id from the config node, even
                // for filtered startup positions, and never set ad_type or wake_type.
                ClickEntity clickEntity = new ClickEntity();
                ImpressionEntity.transFields(clickEntity, entity);
                DspConfigNode node = AdConfigAgent.getConfigNodeByPosition(adLoadParams.getAdPositionId());
                clickEntity.page_id = (node != null ? node.mPageId : "");
                //页面类型，固定为1
                clickEntity.page_type = "1";
                clickEntity.ad_network_id = adLoadParams.getDspName();
                clickEntity.ad_position_id = adLoadParams.getAdPositionId();
                clickEntity.ad_load_type = adLoadParams.getAdLoadType();
                String saleType = adLoadParams.isSdkAd() ? "share" :
                        (reportInfoBean != null ? reportInfoBean.sale_type : "");
                clickEntity.sale_type = saleType;
                String chargeType = reportInfoBean != null ? reportInfoBean.charge_type : "";
                clickEntity.charge_type = chargeType;
                clickEntity.ad_join_id = adLoadParams.getUUId();
                Map<String, String> params = new HashMap<>();
                params.put("abcode", GlobalAdConfig.getChannel());
                clickEntity.event_params = params;
                clickEntity.isNeedRecordCount = true;
                AnalyticsReporter.report(clickEntity);
            }
        });
    }


    /**
     * 点击
     *
     * @param adLoadParams syncLoadParams
     */
    public static void logClick(final SyncLoadParams adLoadParams, final String eventId, final String eventType) {
        if (DEBUG) {
            LogUtils.log("Analytics", "logClick() called with: syncLoadParams = [" + adLoadParams + "]");
        }
        if (adLoadParams == null) {
            if (DEBUG) {
                LogUtils.log("Analytics", "logClick() called with: syncLoadParams is null");
            }
            return;
        }
        AsyncExecutor.execute("Analytics", new Runnable() {
            @Override
            public void run() {

                AdInfoEntity entity = null;
                ReportInfoBean reportInfoBean = adLoadParams.getReportInfoBean();
                if (reportInfoBean != null) {
                    entity = ReportInfoBean.toAnalyticsAdEntity(reportInfoBean,
                            eventId,
                            eventType,
                            adLoadParams.getAdId(),
                            adLoadParams.getAdIdeaId(),
                            null);
                }

                ClickEntity clickEntity = new ClickEntity();
                ImpressionEntity.transFields(clickEntity, entity);
                // Event id and type are set directly, so they are present even when there is no
                // bean to carry them through transFields.
                clickEntity.event_id = eventId;
                clickEntity.event_type = eventType;
                // As in logAdCloseClick, page_id comes from the config node, "" when no node
                // exists, with no startup-page branch.
                DspConfigNode node = AdConfigAgent.getConfigNodeByPosition(adLoadParams.getAdPositionId());
                clickEntity.page_id = (node != null ? node.mPageId : "");
                //页面类型，固定为1
                clickEntity.page_type = "1";
                clickEntity.ad_position_id = adLoadParams.getAdPositionId();
                clickEntity.ad_join_id = adLoadParams.getUUId();
                clickEntity.ad_network_id = adLoadParams.getDspName();
                String adType = adLoadParams.isSdkAd() ? "8" : "";
                if (!TextUtils.isEmpty(adType)) {
                    clickEntity.ad_type = adType;
                }
                String saleType = adLoadParams.isSdkAd() ? "share" :
                        (reportInfoBean != null ? reportInfoBean.sale_type : "");
                clickEntity.sale_type = saleType;
                clickEntity.ad_load_type = adLoadParams.getAdLoadType();
                String chargeType = reportInfoBean != null ? reportInfoBean.charge_type : "";
                clickEntity.charge_type = chargeType;
                Map<String, String> params = new HashMap<>();
                params.put("abcode", GlobalAdConfig.getChannel());
                clickEntity.event_params = params;
                clickEntity.isNeedRecordCount = true;
                AnalyticsReporter.report(clickEntity);
            }
        });
    }

    // Server events: ad network results, material loads, settings requests, the installed-package list
    // and ad closes. Each entity is built on the caller's thread and handed to StatisticsImpl on the
    // "Analytics" executor, which waits for init.

    /** The outcome of an ad network request; extra is unused. */
    public static void report(MtbAnalyticConstants.MtbReportAdActionEnum action, String dsp, long startTime, String adPositionId,
                              int code, String extra, AdErrorEntity error, SyncLoadParams params) {
        // The DSP event reports how long the request took, measured when this method is called.
        DspEntity entity = new DspEntity();
        // Lowercasing with Locale.US keeps the enum name stable on devices whose default locale,
        // such as Turkish, lowercases "I" differently.
        entity.ad_action = action.name().toLowerCase(Locale.US);
        entity.ad_network_id = dsp;
        entity.ad_position_id = adPositionId;
        entity.start_time = startTime;
        // Example: startTime 1,500 ms before this call gives duration 1500.
        entity.duration = System.currentTimeMillis() - startTime;
        entity.code = code;
        entity.error = error;
        // A null params gives a null join id rather than failing.
        entity.ad_join_id = params != null ? params.getUUId() : null;
        AsyncExecutor.execute("Analytics", () -> StatisticsImpl.getInstance().onDsp(entity));
    }

    /**
     * Forwards to report with identical arguments.
     */
    public static void reportAdAction(MtbAnalyticConstants.MtbReportAdActionEnum action, String dsp, long startTime, String adPositionId,
                                      int code, String extra, AdErrorEntity error, SyncLoadParams params) {
        report(action, dsp, startTime, adPositionId, code, extra, error, params);
    }

    /**
     * Forwards to report with identical arguments.
     */
    public static void logAdAction(MtbAnalyticConstants.MtbReportAdActionEnum action, String dsp, long startTime, String adPositionId,
                                   int code, String extra, AdErrorEntity error, SyncLoadParams params) {
        report(action, dsp, startTime, adPositionId, code, extra, error, params);
    }

    /** The outcome of a material load; time is as the caller measured it, fromCache 1 or 0. */
    public static void logMaterialLoad(String dsp, String adPositionId, long startTime, long time, String saleType, AdDataBean adDataBean,
                                       int code, int fromCache, SyncLoadParams params, List<String> materialUrls) {
        // Unlike report, no duration is computed here; time is stored as given.
        MaterialEntity entity = new MaterialEntity();
        entity.ad_network_id = dsp;
        entity.ad_position_id = adPositionId;
        entity.start_time = startTime;
        entity.time = time;
        entity.sale_type = saleType;
        // Ad and idea ids are filled only when adDataBean is non-null; otherwise they keep the
        // entity's defaults.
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

    /**
     * Forwards to logMaterialLoad with identical arguments.
     */
    public static void logAdResult(String dsp, String adPositionId, long startTime, long time, String saleType, AdDataBean adDataBean,
                                   int code, int fromCache, SyncLoadParams params, List<String> materialUrls) {
        logMaterialLoad(dsp, adPositionId, startTime, time, saleType, adDataBean, code, fromCache, params, materialUrls);
    }

    /**
     * Forwards to logMaterialLoad with identical arguments.
     */
    public static void reportDspLoad(String dsp, String adPositionId, long startTime, long time, String saleType, AdDataBean adDataBean,
                                     int code, int fromCache, SyncLoadParams params, List<String> materialUrls) {
        logMaterialLoad(dsp, adPositionId, startTime, time, saleType, adDataBean, code, fromCache, params, materialUrls);
    }

    /**
     * Forwards to logMaterialLoad with identical arguments.
     */
    public static void reportLoadMaterial(String dsp, String adPositionId, long startTime, long time, String saleType, AdDataBean adDataBean,
                                          int code, int fromCache, SyncLoadParams params, List<String> materialUrls) {
        logMaterialLoad(dsp, adPositionId, startTime, time, saleType, adDataBean, code, fromCache, params, materialUrls);
    }

    /**
     * Overload with material-load arguments that forwards to logMaterialLoad.
     */
    public static void report(String dsp, String adPositionId, long startTime, long time, String saleType, AdDataBean adDataBean,
                              int code, int fromCache, SyncLoadParams params, List<String> materialUrls) {
        logMaterialLoad(dsp, adPositionId, startTime, time, saleType, adDataBean, code, fromCache, params, materialUrls);
    }

    /**
     * Records a settings request, with duration measured from startTime to this call and the
     * caller's own join id.
     */
    public static void logSettingsRequest(long startTime, int code, String adJoinId) {
        SettingEntity entity = new SettingEntity();
        entity.start_time = startTime;
        entity.duration = System.currentTimeMillis() - startTime;
        entity.code = code;
        entity.ad_join_id = adJoinId;
        AsyncExecutor.execute("Analytics", () -> StatisticsImpl.getInstance().onSetting(entity));
    }

    /**
     * The installed-package list is passed through as the caller's JSON string, with duration
     * measured from startTime to this call.
     */
    public static void reportInstallPackages(long startTime, String json) {
        InstallPackageEntity entity = new InstallPackageEntity();
        entity.start_time = startTime;
        entity.duration = System.currentTimeMillis() - startTime;
        entity.install_package = json;
        AsyncExecutor.execute("Analytics", () -> StatisticsImpl.getInstance().onInstallPackage(entity));
    }

    /**
     * params must be non-null, since its getters are read on the caller's thread before anything
     * is queued.
     */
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
