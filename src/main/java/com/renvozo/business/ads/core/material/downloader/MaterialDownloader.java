package com.renvozo.business.ads.core.material.downloader;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.HttpClientTask;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.lru.LruCacheManager;
import com.renvozo.business.ads.utils.lru.LruDiskCache;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把素材下载到 lruType 的磁盘缓存。每个 url 回调 listener 一次（如 S2sDownloadCallback 汇总多条结果）：
 * 已缓存的立即 onSuccess(true)，下载存好后 onSuccess(false)，失败 onError。
 */
public final class MaterialDownloader {
    private static final boolean DEBUG = LogUtils.DEBUG;

    public static void download(List<String> urls, boolean isPreload, String lruType, final MaterialDownloadListener listener) {
        final LruDiskCache cache = LruCacheManager.getDiskCache(GlobalAdConfig.getApplication(), lruType);
        for (final String url : urls) {
            if (cache != null && cache.get(url) != null) {
                listener.onSuccess(true, System.currentTimeMillis());
                continue;
            }
            if (DEBUG) {
                LogUtils.d("MaterialDownloader", "download url = " + url + " lruType = " + lruType + " isPreload = " + isPreload);
            }
            Request request;
            try {
                request = new Request.Builder().url(url).build();
            } catch (IllegalArgumentException e) {
                listener.onError(-1, System.currentTimeMillis());
                continue;
            }
            HttpClientTask.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onError(MtbAnalyticConstants.AnalyticErrorCodes.getErrorCode(e), System.currentTimeMillis());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful() || cache == null) {
                            listener.onError(r.code(), System.currentTimeMillis());
                            return;
                        }
                        cache.put(url, r.body().byteStream());
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    listener.onSuccess(false, System.currentTimeMillis());
                }
            });
        }
    }
}
