/*
 * Thin static facade over the disk LRU image cache used for ad assets: each method resolves the
 * cache named by an id against the application context from GlobalAdConfig, then hands the work to
 * DiskImageLoader or LruCacheHelper, logging its arguments when LogUtils was enabled at class
 * load.
 */
package com.renvozo.business.ads.core.utils;

import android.content.Context;
import android.view.View;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.lru.DiskImageLoader;
import com.renvozo.business.ads.utils.lru.ImageLoadCallbacks.ImageLoadCallback;
import com.renvozo.business.ads.utils.lru.LruCacheCleaner;
import com.renvozo.business.ads.utils.lru.LruCacheHelper;

/**
 * 缓存工具类，主要处理广告相关的缓存的操作
 */
public final class FileCacheUtils {
    /**
     * Captured once when the class loads, so later changes to LogUtils.isEnabled do not switch
     * this class's logging on or off.
     */
    private static final boolean debug = LogUtils.isEnabled;

    /**
     * 清除老的lru
     */
    @Deprecated
    public static void clearOldCacheDir() {
        if (debug) {
            LogUtils.d("FileCacheUtils", "clearOldCacheDir() called");
        }
        LruCacheCleaner.clearCacheDir(GlobalAdConfig.getApplication());
    }

    /**
     * @see DiskImageLoader
     */
    public static boolean loadImageFromDiskCache(View view, String url, String lruCacheId, boolean loadImageSync, boolean cropCenter, ImageLoadCallback callback) {
        if (debug) {
            LogUtils.d("FileCacheUtils", "loadImageFromDiskCache() called with: view = [" + view + "], url = [" + url + "], lruId = [" + lruCacheId + "], isSync = [" + loadImageSync + "], isDirectSetImage = [" + cropCenter + "], errorListener = [" + callback + "]");
        }
        Context context = GlobalAdConfig.getApplication();
        // The cache instance is looked up on each call by lruCacheId; the returned boolean and any
        // callback behaviour come from DiskImageLoader.loadImage.
        return DiskImageLoader.loadImage(view, url, LruCacheHelper.getCache(context, lruCacheId), loadImageSync, cropCenter, callback);
    }

    /**
     * 检测是否存在lru缓存key
     */
    public static boolean fileExistInDiskCache(String url, String lruId) {
        if (debug) {
            LogUtils.d("FileCacheUtils", "fileExistInDiskCache() called with: url = [" + url + "], lruId = [" + lruId + "]");
        }

        return LruCacheHelper.isFileCached(url, LruCacheHelper.getCache(GlobalAdConfig.getApplication(), lruId));
    }

    /**
     * 通过图片链接和lru缓存key来获取对应的文件路径
     *
     */
    public static String getSourceDiskCachePath(String url, String lruId) {
        if (debug) {
            LogUtils.d("FileCacheUtils", "getSourceDiskCachePath() called with: url = [" + url + "], lruId = [" + lruId + "]");
        }

        // This method does not check that the file exists; it returns whatever path LruCacheHelper
        // maps this url to inside the chosen cache, so use fileExistInDiskCache when the file must
        // be present.
        return LruCacheHelper.getCachedFilePath(url, LruCacheHelper.getCache(GlobalAdConfig.getApplication(), lruId));
    }
}
