/*
 * Wraps Glide for ad images. downloadOnly fills Glide's disk cache without showing anything,
 * hasCached asks whether a URL can be served from that cache alone, and show loads a URL into an
 * ImageView with the caller's listener. The download and cache-check requests use the application
 * context, so they are not tied to a screen's lifecycle.
 */
package com.renvozo.hwbusinesskit.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.renvozo.library.application.BaseApplication;

import java.io.File;

/**
 * 广告图片的下载（磁盘缓存）与展示
 */
public class GlideUtil {
    /**
     * 图片是否已在磁盘缓存中；会阻塞，不可在主线程调用
     */
    @WorkerThread
    public static boolean hasCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // onlyRetrieveFromCache makes the request fail instead of fetching from the network,
            // and get() blocks until Glide answers; any exception, a cache miss included, reads as
            // false.
            Glide.with(BaseApplication.getApplication()).downloadOnly().load(url).onlyRetrieveFromCache(true).submit().get();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void downloadOnly(String url) {
        downloadOnly(url, null);
    }

    public static void downloadOnly(String url, RequestListener<File> listener) {
        Glide.with(BaseApplication.getApplication()).downloadOnly().load(url).listener(listener).submit();
    }

    public static void show(Context context, String url, ImageView imageView, RequestListener<Drawable> listener) {
        Glide.with(context).load(url).listener(listener).into(imageView);
    }
}
