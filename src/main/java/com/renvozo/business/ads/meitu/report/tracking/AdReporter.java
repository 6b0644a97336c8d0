/*
 * Sends third-party tracking links as GET requests, one per URL, with macros replaced before
 * sending. Nothing is returned or retried, and results are only logged when LogUtils.DEBUG is set.
 */
package com.renvozo.business.ads.meitu.report.tracking;

import com.renvozo.business.ads.analytics.LinkInstructionsHelper;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.callback.HttpCallback;

import java.util.List;

/**
 * 第三方监测链接上报：逐个 GET 请求（type 0 曝光，1 点击）
 */
public final class AdReporter {
    private static final boolean DEBUG = LogUtils.DEBUG;

    public static void reportTrackingUrl(List<String> urls, SyncLoadParams params, int type) {
        // A null list sends nothing, and null or empty entries are skipped, so a list of three
        // URLs with one empty sends two requests.
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            if (url == null || url.isEmpty()) {
                continue;
            }
            // Each URL gets its own request and callback. The callback captures the raw URL rather
            // than the macro-replaced one, so the logs show the template.
            HttpClient.getInstance().enqueue(new HttpRequest("GET", LinkInstructionsHelper.replaceMacros(url)), new HttpCallback() {
                @Override
                public void handleException(HttpRequest request, Exception e) {
                    // A failure is only logged, and it does not affect the other URLs.
                    if (DEBUG) {
                        LogUtils.d("AdReporter", "tracking type " + type + " failed: " + url + " " + e);
                    }
                }

                @Override
                public void handleResponse(HttpResponse response) {
                    if (DEBUG) {
                        LogUtils.d("AdReporter", "tracking type " + type + " " + url + " -> " + response.getCode());
                    }
                }
            });
        }
    }
}
