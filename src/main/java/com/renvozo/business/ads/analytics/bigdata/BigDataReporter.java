/*
 * Turns ad lifecycle events into upload requests for the report manager. Each event handler first
 * runs the parent listener's handling. For every event type except view impressions, it then asks
 * CloudInfoUtil to fetch cloud-control data. Finally it wraps the event, together with the shared
 * local cache, in a BigDataRequest and queues it on the ReportManager singleton. Flushing queues
 * one batch request built from the same cache, so single and batched uploads share one cache
 * instance.
 */
package com.renvozo.business.ads.analytics.bigdata;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.analytics.common.AdEventListener;
import com.renvozo.business.ads.analytics.common.AnalyticsConfig;
import com.renvozo.business.ads.analytics.common.report.ReportManager;
import com.renvozo.business.ads.analytics.common.entities.bigdata.AdFailedEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.AdPreImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.DownloadEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.LaunchEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.PreImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.SuccessfulJumpEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ViewImpressionEntity;

/**
 * 处理大数据上传的事件监听
 */
public class BigDataReporter extends AdEventListener {
    /**
     * 本地缓存
     */
    private AnalyticsConfig analyticsCache;

    /**
     * The cache is built once per reporter from the StatisticsImpl context and is handed to every
     * request this reporter creates.
     */
    public BigDataReporter() {
        analyticsCache = new AnalyticsConfig(StatisticsImpl.getContext(), "anl");
    }

    /**
     * This only starts a fetch. CloudInfoUtil skips the call while another fetch is pending, or
     * once cloud data is held in memory or in the cache, so calling it on each event does not send
     * a network request each time.
     */
    private void requestCloudInfo() {
        CloudInfoUtil.requestCloudEntity(StatisticsImpl.getContext());
    }

    @Override
    public void onAdFailed(AdFailedEntity entity) {
        super.onAdFailed(entity);
        requestCloudInfo();
        ReportManager.getInstance().add(new BigDataRequest(entity, analyticsCache));
    }

    @Override
    public void onAdPreImpression(AdPreImpressionEntity entity) {
        super.onAdPreImpression(entity);
        requestCloudInfo();
        ReportManager.getInstance().add(new BigDataRequest(entity, analyticsCache));
    }

    @Override
    public void onClick(ClickEntity entity) {
        super.onClick(entity);
        requestCloudInfo();
        ReportManager.getInstance().add(new BigDataRequest(entity, analyticsCache));
    }

    @Override
    public void onDownload(DownloadEntity entity) {
        super.onDownload(entity);
        requestCloudInfo();
        ReportManager.getInstance().add(new BigDataRequest(entity, analyticsCache));
    }

    @Override
    public void onImpression(ImpressionEntity entity) {
        super.onImpression(entity);
        requestCloudInfo();
        ReportManager.getInstance().add(new BigDataRequest(entity, analyticsCache));
    }

    @Override
    public void onLaunch(LaunchEntity entity) {
        super.onLaunch(entity);
        requestCloudInfo();
        ReportManager.getInstance().add(new BigDataRequest(entity, analyticsCache));
    }

    @Override
    public void onPreImpression(PreImpressionEntity entity) {
        super.onPreImpression(entity);
        requestCloudInfo();
        ReportManager.getInstance().add(new BigDataRequest(entity, analyticsCache));
    }

    @Override
    public void onSuccessfulJump(SuccessfulJumpEntity entity) {
        super.onSuccessfulJump(entity);
        requestCloudInfo();
        ReportManager.getInstance().add(new BigDataRequest(entity, analyticsCache));
    }

    /**
     * Unlike the other handlers, this one queues the event without triggering a cloud-control
     * fetch.
     */
    @Override
    public void onViewImpression(ViewImpressionEntity entity) {
        super.onViewImpression(entity);
        ReportManager.getInstance().add(new BigDataRequest(entity, analyticsCache));
    }

    /**
     * The parent flush runs before the batch request is queued. The batch is built from the shared
     * cache rather than from an event.
     */
    @Override
    public void flush() {
        super.flush();
        ReportManager.getInstance().addBatch(new BigDataBatchRequest(analyticsCache));
    }
}
