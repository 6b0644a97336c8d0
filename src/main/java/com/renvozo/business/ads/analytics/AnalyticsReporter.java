/*
 * Single entry for big-data events: report stamps the entity's creation time, counts it when
 * asked, then routes it to the StatisticsImpl handler matching its runtime class. The instanceof
 * chain is tested in order and the first match wins; an entity matching none is stamped and
 * counted but sent nowhere.
 */
package com.renvozo.business.ads.analytics;

import com.renvozo.business.ads.analytics.common.GlobalAdConfig;
import com.renvozo.business.ads.analytics.common.entities.bigdata.AdFailedEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.AdPreImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.BigDataEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.DownloadEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.LaunchEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.PreImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.SuccessfulJumpEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ViewImpressionEntity;

/** Stamps a big-data entity and hands it to StatisticsImpl by its kind. Blocks until init. */
public class AnalyticsReporter {

    public static void report(BigDataEntity entity) {
        // Set on every call, overwriting whatever create_time the caller gave, including the -1
        // default.
        entity.create_time = GlobalAdConfig.getCurrentTime();
        // Counting comes before dispatch, so it happens even for entities no branch below handles.
        if (entity.isNeedRecordCount) {
            AdReportCountCache.addAdReportCount(entity);
        }
        StatisticsImpl statistics = StatisticsImpl.getInstance();
        // All nine listed classes extend BigDataEntity directly, so none of them can match more
        // than one branch.
        if (entity instanceof LaunchEntity) {
            statistics.onLaunch((LaunchEntity) entity);
        } else if (entity instanceof ClickEntity) {
            statistics.onClick((ClickEntity) entity);
        } else if (entity instanceof ImpressionEntity) {
            statistics.onImpression((ImpressionEntity) entity);
        } else if (entity instanceof AdPreImpressionEntity) {
            statistics.onAdPreImpression((AdPreImpressionEntity) entity);
        } else if (entity instanceof AdFailedEntity) {
            statistics.onAdFailed((AdFailedEntity) entity);
        } else if (entity instanceof DownloadEntity) {
            statistics.onDownload((DownloadEntity) entity);
        } else if (entity instanceof ViewImpressionEntity) {
            statistics.onViewImpression((ViewImpressionEntity) entity);
        } else if (entity instanceof SuccessfulJumpEntity) {
            statistics.onSuccessfulJump((SuccessfulJumpEntity) entity);
        } else if (entity instanceof PreImpressionEntity) {
            // An AnyBigDataEntity, or any other class outside these nine, falls through with no
            // handler called.
            statistics.onPreImpression((PreImpressionEntity) entity);
        }
    }
}
