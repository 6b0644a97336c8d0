/*
 * Turns in-house ad clicks and page events into analytics reports; for a click, the event id,
 * event type and jump type are read from the click link's query.
 */
package com.renvozo.business.ads.meitu.report.event;

import android.net.Uri;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.meitu.report.click.AdReporter;

import java.util.Map;

/**
 * 自有广告的事件上报：点击（事件与跳转类型取自点击链接）与页面事件（如开屏跳过）
 */
public final class AdEventHandler {

    public static void handleClick(Uri uri, AdDataBean adData, MeituRequest request, SyncLoadParams params, Map<String, String> reportParams) {
        // A null link reports nothing.
        if (uri == null) {
            return;
        }
        int type;
        // A missing or non-numeric type parameter falls back to 0, because Integer.parseInt throws
        // NumberFormatException for null as well; a link with no type gives 0.
        try {
            type = Integer.parseInt(uri.getQueryParameter("type"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        // The join id comes from the request and is null when there is no request.
        AdReporter.report(uri.getQueryParameter("event_id"), uri.getQueryParameter("event_type"), type, adData, request,
                reportParams, request != null ? request.getJoinId() : null, params);
    }

    /**
     * Page events, such as a splash skip, are logged as an ad close click.
     */
    public static void reportEvent(String eventId, String eventType, AdDataBean adData, MeituRequest request, String pageId, SyncLoadParams params) {
        AdAnalytics.logAdCloseClick(params, eventId, eventType);
    }
}
