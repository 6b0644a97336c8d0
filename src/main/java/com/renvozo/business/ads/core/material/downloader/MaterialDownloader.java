/*
 * Requests go out asynchronously through the shared OkHttp client, so results for uncached URLs
 * arrive later on OkHttp callback threads. Cached URLs and unparsable URLs are answered at once on
 * the calling thread. The disk cache is looked up once per call, and every request started by that
 * call shares it.
 */
package com.renvozo.business.ads.core.material.downloader;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.HttpClientTask;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.lru.LruCacheManager;
import com.renvozo.business.ads.utils.lru.LruDiskCache;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把素材下载到 lruType 的磁盘缓存。每个 url 回调 listener 一次（如 S2sDownloadCallback 汇总多条结果）：
 * 已缓存的立即 onSuccess(true)，下载存好后 onSuccess(false)，失败 onError。同一 url 只下载一次，按出现次数回调。
 */
public final class MaterialDownloader {
    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * A LinkedHashSet visits each distinct URL once, in first-seen order, and the count in the
     * original list sets how many times its outcome is reported. For example, [a, b, a] makes at
     * most two requests and reports a twice and b once.
     */
    public static void download(List<String> urls, boolean isPreload, String lruType, final MaterialDownloadListener listener) {
        final LruDiskCache cache = LruCacheManager.getDiskCache(GlobalAdConfig.getApplication(), lruType);
        for (final String url : new LinkedHashSet<>(urls)) {
            final MaterialDownloadListener each = repeat(listener, Collections.frequency(urls, url));
            // A null cache counts as a miss. Any response for that URL is then reported as an
            // error carrying the HTTP status.
            if (cache != null && cache.get(url) != null) {
                each.onSuccess(true, System.currentTimeMillis());
                continue;
            }
            if (DEBUG) {
                LogUtils.d("MaterialDownloader", "download url = " + url + " lruType = " + lruType + " isPreload = " + isPreload);
            }
            Request request;
            try {
                // Builder.url throws IllegalArgumentException for a URL it cannot parse. That URL
                // is reported with error code -1, and no call is made.
                request = new Request.Builder().url(url).build();
            } catch (IllegalArgumentException e) {
                each.onError(-1, System.currentTimeMillis());
                continue;
            }
            HttpClientTask.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    each.onError(MtbAnalyticConstants.AnalyticErrorCodes.getErrorCode(e), System.currentTimeMillis());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // try-with-resources closes the response on every path, including the early
                    // return for a non-2xx status.
                    try (Response r = response) {
                        if (!r.isSuccessful() || cache == null) {
                            each.onError(r.code(), System.currentTimeMillis());
                            return;
                        }
                        cache.put(url, r.body().byteStream());
                    } catch (IOException e) {
                        // A failure while writing to the cache goes through onFailure, so it gets
                        // the same error-code mapping as a network failure.
                        onFailure(call, e);
                        return;
                    }
                    // Success is reported only after the body has been stored and the response
                    // closed.
                    each.onSuccess(false, System.currentTimeMillis());
                }
            });
        }
    }

    /**
     * With a count of 1 the listener is returned as it is. Otherwise the wrapper passes each
     * outcome to the listener that many times in a row, with the same arguments.
     */
    private static MaterialDownloadListener repeat(final MaterialDownloadListener listener, final int times) {
        return times == 1 ? listener : new MaterialDownloadListener() {
            @Override
            public void onSuccess(boolean cached, long endTime) {
                for (int i = 0; i < times; i++) {
                    listener.onSuccess(cached, endTime);
                }
            }

            @Override
            public void onError(int errorCode, long endTime) {
                for (int i = 0; i < times; i++) {
                    listener.onError(errorCode, endTime);
                }
            }
        };
    }
}
