/*
 * Works out which ad material URLs are still missing from an LRU disk cache split by lruType,
 * downloads them through MaterialDownloader, and reports the outcome to the caller. Each
 * AdDataBean is walked over its webview_resource list, its render_info elements and its
 * background, and every URL is tested with FileCacheUtils.fileExistInDiskCache, so only missing
 * files are fetched. The three download entry points differ in how they report: the
 * MaterialDispatch.MaterialCallback onResult overloads, logging only, or MaterialCallback with
 * retries bounded by the settings value material_retry_count and counted on the bean's own
 * retryConut field. Other helpers answer whether everything is already cached, build the ", ,"
 * joined resource string that isAdDataCached later splits, resize a disk cache, and read a video
 * duration. Non-preload lookups also push missing video first-frame URLs into VideoFirstImgCache
 * and load frames that are already cached.
 */
package com.renvozo.business.ads.core.material;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.MaterialDispatch;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.db.AdData;
import com.renvozo.business.ads.core.cpm.s2s.S2sDownloadCallback;
import com.renvozo.business.ads.core.leaks.LeakRecord;
import com.renvozo.business.ads.core.leaks.LeakRecords;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloadListener;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloader;
import com.renvozo.business.ads.core.utils.FileCacheUtils;
import com.renvozo.business.ads.core.utils.VideoUtils;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.NetUtils;
import com.renvozo.business.ads.utils.lru.LruCacheManager;
import com.renvozo.business.ads.utils.lru.LruDiskCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Material cache utils: checks and downloads the resources of an ad.
 */
public final class MaterialCacheUtils {
    private static final String TAG = "MaterialCacheUtils";
    /**
     * Copied from LogUtils.DEBUG; every log call and every LeakRecords timeline entry in this
     * class is gated on it, so release behaviour never depends on the logging code.
     */
    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * Download material by dataBean.
     *
     * @param uniqueId ad positionId or requestId
     * @param dataBean {@link AdDataBean}
     * @param cacheListener {@link MaterialDispatch.MaterialCallback}
     */
    public static void downloadAdData(String uniqueId, AdDataBean dataBean, MaterialDispatch.MaterialCallback cacheListener, String lruType) {
        if (DEBUG) {
            LogUtils.w(TAG, "[downloadMaterial][downloadAdData] adPositionId = " + uniqueId);
        }
        // Pure delegation; note that lruType moves from the last parameter to the second one here.
        downloadMaterial(uniqueId, lruType, dataBean, cacheListener);
    }

    /**
     * 下载素材
     *
     * @param uniqueId ad positionId or requestId
     * @param lruType the classification of resource
     * @param dataBean {@link AdDataBean}
     * @param cacheListener {@link MaterialDispatch.MaterialCallback}
     */
    private static void downloadMaterial(final String uniqueId, String lruType, AdDataBean dataBean, final MaterialDispatch.MaterialCallback cacheListener) {
        if (DEBUG) {
            LogUtils.d(TAG, "downloadMaterial() called with: adPositionId = [" + uniqueId + "], lruId = [" + lruType + "], dataBean = [" + dataBean + "], cacheListener = [" + cacheListener + "]");
        }
        // Taken before the null check, so the -100 failure below and the debug timings all measure
        // from this moment.
        final long startTime = System.currentTimeMillis();//统计下载开始时间
        if (DEBUG) {
            //Leaks record capture the download start time
            LeakRecords.timeLines.add(new LeakRecord(System.currentTimeMillis(), uniqueId, "download_material_start", GlobalAdConfig.getApplication().getString(R.string.mtb_download_material_start)));
            LogUtils.d(TAG, "[downloadMaterial] adPositionId = " + uniqueId + " downloadMaterial()", startTime);
        }
        if (dataBean == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[downloadMaterial] adPositionId = " + uniqueId + " dataBean is null", startTime);
            }
            // A null bean is reported through the int overload of onResult with code -100 and the
            // start time, not an end time.
            cacheListener.onResult(uniqueId, dataBean, -100, startTime);
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[downloadMaterial] adPositionId = " + uniqueId + " downloadMaterial()开始下载", startTime);
            }
            // 获取素材下载列表
            List<String> downloadUrls = getDownloadUrls(dataBean,lruType);

            if (CollectionUtils.isEmpty(downloadUrls)) {
                if (DEBUG) {
                    LogUtils.w(TAG, "[downloadMaterial] adPositionId = " + uniqueId + " CollectionUtils.isEmpty(downloadUrls)" + "\n" + "cacheListener : " + cacheListener);
                }
                if (cacheListener != null) {
                    // Nothing missing counts as success: isCached is true and no download is
                    // started.
                    cacheListener.onResult(uniqueId, dataBean, true, System.currentTimeMillis());
                }
            } else {
                // The download always runs with preload false, whatever the bean says; the
                // listener is wrapped in S2sDownloadCallback together with the URL count and a
                // source label, and the callbacks below drive cacheListener.
                MaterialDownloader.download(downloadUrls, false, lruType, new S2sDownloadCallback(new MaterialDownloadListener() {
                    @Override
                    public void onSuccess(boolean isCached, long time) {
                        if (DEBUG) {
                            //Leaks record capture the download end time
                            LeakRecords.timeLines.add(new LeakRecord(System.currentTimeMillis(), uniqueId, "download_material_end", GlobalAdConfig.getApplication().getString(R.string.mtb_download_material_end)));
                        }
                        if (cacheListener != null) {
                            // Passes the downloader's cached flag and end time straight through;
                            // callers tell success from failure by which onResult overload fires
                            // (boolean versus int).
                            cacheListener.onResult(uniqueId, dataBean, isCached, time);
                        } else {
                            if (DEBUG) {
                                LogUtils.e(TAG, "[downloadMaterial] adPositionId = " + uniqueId + " [onComplete] downloadMaterial MaterialDownloadListener is null!");
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, long time) {
                        if (cacheListener != null) {
                            // Failure goes through the int overload with the downloader's error
                            // code; this path makes no retry.
                            cacheListener.onResult(uniqueId, dataBean, errorCode, time);
                        } else {
                            if (DEBUG) {
                                LogUtils.e(TAG, "[downloadMaterial] adPositionId = " + uniqueId + " CollectionUtils.isEmpty(downloadUrls)");
                            }
                        }
                    }
                }, downloadUrls.size(), "meitu"));
            }
        }
    }

    /**
     * 下载信息流素材
     *
     * @param downloadUrls 素材下载列表
     * @param lruType      缓存分类
     */
    public static void downloadNativeMaterial(List<String> downloadUrls, String lruType) {
        if (DEBUG) {
            LogUtils.d(TAG, "downloadNativeMaterial() called with: downloadUrls = [" + downloadUrls + "], lruId = [" + lruType + "]");
        }

        // A null or empty list returns at once; nothing is downloaded and nothing is logged as an
        // error.
        if (CollectionUtils.isEmpty(downloadUrls)) {
            return;
        }

        // Keeps only non-empty entries, for example ["a", "", null, "b"] becomes ["a", "b"],
        // because TextUtils.isEmpty treats null as empty; no cache check is made here.
        final List<String> realDownload = new ArrayList<>();
        for (String download : downloadUrls) {
            if (!TextUtils.isEmpty(download)) {
                realDownload.add(download);
            }
        }
        if (DEBUG) {
            LogUtils.d(TAG, "downloadMaterial realDownload = " + realDownload + " downloadUrls = " + downloadUrls);
        }
        // Both outcomes are only logged, so a caller gets no signal back from this method.
        MaterialDownloader.download(realDownload, false, lruType, new S2sDownloadCallback(new MaterialDownloadListener() {
            @Override
            public void onError(int errorCode, long endTime) {
                if (DEBUG) {
                    LogUtils.d(TAG, "onError() called with: errorCode = [" + errorCode + "], endTime = [" + endTime + "]");
                }
            }

            @Override
            public void onSuccess(boolean result, long endTime) {
                if (DEBUG) {
                    LogUtils.d(TAG, "onSuccess() called with: cached = [" + result + "], endTime = [" + endTime + "]");
                }
            }
        }, realDownload.size(), "native"));
    }

    /**
     * 下载素材回调,失败重试
     *
     * @param isPreload 是否是预加载
     * @param dataBean  业务实体
     * @param lruType   缓存分类
     */
    public static void downloadMaterialWithRetry(final boolean isSalveShow, final String uniqueId, final AdIdxBean adIdxBean, final AdDataBean dataBean, final boolean isPreload, final String lruType, final MaterialCallback cacheListener) {
        // Retries happen by calling this method again from onError, so each attempt recomputes the
        // missing list and files that arrived in an earlier attempt are not fetched twice.
        if (DEBUG) {
            LogUtils.d(TAG, "downloadMaterial() called with: adDataBean = [" + dataBean + "], lruId = [" + lruType + "], cacheListener = [" + cacheListener + "]");
        }
        if (dataBean == null) {
            if (cacheListener != null) {
                // A null bean fails with code -1 and the current time; there are no URLs, so no
                // retry is possible.
                cacheListener.onCacheFailed(-1, System.currentTimeMillis());
            }
        } else {
            // 获取素材下载列表
            List<String> downloadUrls = getDownloadUrlList(dataBean, isPreload,lruType);
            if (DEBUG) {
                LogUtils.d(TAG, "downloadMaterial downloadUrls = " + downloadUrls);
            }
            if (CollectionUtils.isEmpty(downloadUrls)) {
                if (DEBUG) {
                    LogUtils.w(TAG, "[downloadMaterial] adDataBean.ad_id. = " + dataBean.ad_id + " CollectionUtils.isEmpty(downloadUrls)" + "\n" + "cacheListener : " + cacheListener);
                }
                if (cacheListener != null) {
                    // An empty missing list is reported as success with hasDownloaded true, the
                    // same convention used by downloadMaterial.
                    cacheListener.onCacheSuccess(true, System.currentTimeMillis());
                }
            } else {
                if (isPreload) {//预加载并且没网不走下载流程
                    // Only preload requests check the network, using
                    // NetUtils.isNetAvailableForPreload keyed by uniqueId; with no network they
                    // fail with -1 and return without downloading or retrying.
                    if (!NetUtils.isNetAvailableForPreload(uniqueId)) {
                        if (cacheListener != null) {
                            cacheListener.onCacheFailed(-1, System.currentTimeMillis());
                        }
                        if (DEBUG)
                            LogUtils.d(TAG, "isPreload && NetUtils.isNetAvailableForPreload(adPositionId) = true");
                        return;
                    }
                }
                // Copies only the non-empty URLs into the list actually handed to the downloader.
                final List<String> realDownload = new ArrayList<>();
                for (String download : downloadUrls) {
                    if (!TextUtils.isEmpty(download)) {
                        realDownload.add(download);
                    }
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "downloadMaterial realDownload = " + realDownload + " downloadUrls = " + downloadUrls);
                }
                // isSalveShow selects the S2sDownloadCallback constructor that takes it, and
                // isPreload is passed through to the downloader.
                MaterialDownloader.download(realDownload, isPreload, lruType, new S2sDownloadCallback(isSalveShow,new MaterialDownloadListener() {
                    @Override
                    public void onSuccess(boolean hasDownloaded, long endTime) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "onSuccess() called with: cached = [" + hasDownloaded + "], endTime = [" + endTime + "]");
                        }
                        if (cacheListener != null) {
                            // Success is forwarded unchanged; retryConut is not touched on
                            // success.
                            cacheListener.onCacheSuccess(hasDownloaded, endTime);
                        } else {
                            if (DEBUG) {
                                LogUtils.e(TAG, "[downloadMaterial] adDataBean.ad_id = " + dataBean.ad_id + " [onComplete] downloadMaterial MaterialDownloadListener is null!");
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, long endTime) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "onError() called with: errorCode = [" + errorCode + "], endTime = [" + endTime + "]");
                        }
                        // Trace with material_retry_count 2 and retryConut 0: the first error
                        // raises it to 1 and retries, the second raises it to 2 and retries, the
                        // third sees 2 < 2 false and reports onCacheFailed. That is three attempts
                        // in total.
                        int maxCount = SettingsManager.getSettingsBean().material_retry_count;
                        if (dataBean.retryConut < maxCount) {
                            // The counter lives on the shared bean and this class only increments
                            // it, so a later call with the same bean starts with fewer retries
                            // left.
                            dataBean.retryConut++;
                            downloadMaterialWithRetry(isSalveShow, uniqueId, adIdxBean, dataBean, isPreload, lruType, cacheListener);
                        } else {
                            if (cacheListener != null) {
                                // Only the last attempt's error code and time reach the listener.
                                cacheListener.onCacheFailed(errorCode, endTime);
                            } else {
                                if (DEBUG) {
                                    LogUtils.e(TAG, "[downloadMaterial] adDataBean.ad_id = " + dataBean.ad_id + " CollectionUtils.isEmpty(downloadUrls)");
                                }
                            }
                        }
                    }
                },downloadUrls.size(), "meitu"));

            }

        }


    }


    /**
     * Gets and store lru cache size with capacity.
     *
     * @param capacity LRU 缓存大小
     */
    public static void setLRUCacheSize(Context context, long capacity, String lruType) {
        if (DEBUG) {
            LogUtils.d(TAG, "setLRUCacheSize() called with: context = [" + context + "], size = [" + capacity + "], lruId = [" + lruType + "]");
        }
        // A capacity of zero or less is ignored and leaves the cache size unchanged.
        if (capacity > 0) {
            LruDiskCache lruDiskCache = LruCacheManager.getDiskCache(context, lruType);
            if (DEBUG) {
                LogUtils.d(TAG, "setLRUCacheSize() called with: size = [" + capacity + "] lruDiskCache.getMaxSize() = "
                        + (lruDiskCache == null ? -1 : lruDiskCache.getMaxSize()));
            }
            // Resizes only when the cache exists and its limit differs, so repeated calls with the
            // same value do nothing.
            if (null != lruDiskCache && lruDiskCache.getMaxSize() != capacity) {
                lruDiskCache.setMaxSize(capacity);
            }
        }
    }


    /**
     * Get all resource list.
     *
     * @param dataBean the argument is {@link AdDataBean} instance
     * @return the resource list
     */
    public static List<String> getAllResource(AdDataBean dataBean) {
        if (DEBUG) {
            LogUtils.d(TAG, "getAllResource() called with: dataBean = [" + dataBean + "]");
        }
        // Unlike the download lists, nothing here is checked against the cache: every referenced
        // URL is collected, in the order webview_resource, background, then per element resource,
        // video_first_img, bg_img and highlight_img.
        List<String> allResource = null;
        if (dataBean == null) {
            // A null bean gives null, not an empty list; getAllResourceString treats null as an
            // empty result.
            return null;
        }
        allResource = new ArrayList<>();

        if (!CollectionUtils.isEmpty(dataBean.webview_resource)) {
            // Added wholesale, empty strings included; getAllResourceString drops the empty ones
            // later.
            allResource.addAll(dataBean.webview_resource);
        }

        AdDataBean.RenderInfoBean renderInfo = dataBean.render_info;
        if (renderInfo != null) {
            if (!TextUtils.isEmpty(renderInfo.background)) {
                allResource.add(renderInfo.background);
            }

            if (!CollectionUtils.isEmpty(renderInfo.elements)) {
                for (AdDataBean.ElementsBean elementsBean : renderInfo.elements) {
                    if (elementsBean == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(elementsBean.resource)) {
                        allResource.add(elementsBean.resource);
                    }
                    // video_first_img is collected for every element type here, not only video
                    // elements.
                    if (!TextUtils.isEmpty(elementsBean.video_first_img)) {
                        allResource.add(elementsBean.video_first_img);
                    }
                    if (!TextUtils.isEmpty(elementsBean.bg_img)) {
                        allResource.add(elementsBean.bg_img);
                    }
                    if (!TextUtils.isEmpty(elementsBean.highlight_img)) {
                        allResource.add(elementsBean.highlight_img);
                    }
                }
            }
        }
        if (DEBUG) {
            LogUtils.d(TAG, "getAllResource() called with: allResource = [" + allResource + "] dataBean = " + dataBean);
        }
        return allResource;
    }

    /**
     * 过滤可以下载的list URL
     *
     * @param adDataBean {@link AdDataBean}
     * @param isPreload  是否预加载，预加载不会更新视频帧缓存列表
     * @return 可以下载的列表
     */
    private static List<String> getDownloadUrlList(AdDataBean adDataBean, boolean isPreload, String lruType) {
        // Builds the missing list in a fixed order: webview resources, element resources, video
        // first frames, then the background. Each URL passes isResourceCached against lruType.
        if (DEBUG) {
            LogUtils.d(TAG, "getDownloadUrls() called with: adDataBean = [" + adDataBean + "], isPreload = [" + isPreload + "], lruId = [" + lruType + "]");
        }
        final long start = System.currentTimeMillis();
        if (adDataBean == null) {
            return Collections.emptyList();
        }

        // A LinkedList is used because the list only grows by appends before it is returned.
        final List<String> downloadUrls = new LinkedList<>();

        // 遍历webview_resource中需要下载文件；
        if (!CollectionUtils.isEmpty(adDataBean.webview_resource)) {
            for (String url : adDataBean.webview_resource) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                // Uncached URLs are kept in their original order; duplicates inside
                // webview_resource are not removed.
                if (!isResourceCached(url,lruType)) {
                    downloadUrls.add(url);
                }
            }
        }

        AdDataBean.RenderInfoBean renderInfo = adDataBean.render_info;
        if (renderInfo == null) {
            // Without render_info only the missing webview URLs are returned.
            return downloadUrls;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "[downloadMaterial] getDownloadUrls 3", start);
        }

        // 过滤elements中的resource;
        List<String> notCachedResourceElements = getNotCachedResourceElements(renderInfo,lruType);
        if (!CollectionUtils.isEmpty(notCachedResourceElements)) {
            downloadUrls.addAll(notCachedResourceElements);
        }

        // 过滤elements中的videoFirstImage;
        Context context = GlobalAdConfig.getApplication();
        // Besides filtering, this call loads cached first frames and, outside preload, records
        // missing ones in VideoFirstImgCache.
        List<String> notCachedVideoFirstImgElements = getNotCachedVideoFirstImgElements(context, renderInfo, isPreload,lruType);
        if (!CollectionUtils.isEmpty(notCachedVideoFirstImgElements)) {
            downloadUrls.addAll(notCachedVideoFirstImgElements);
        }

        if (DEBUG) {
            LogUtils.d(TAG, "[downloadMaterial] getDownloadUrls 5", start);
        }

        // 检验背景素材
        if (!TextUtils.isEmpty(renderInfo.background)) {
            // The background is downloaded only when it is set and not yet in the cache.
            if (!isResourceCached(renderInfo.background,lruType)) {
                downloadUrls.add(renderInfo.background);
            }
        }

        if (DEBUG) {
            LogUtils.d(TAG, "[downloadMaterial] getDownloadUrls 6", start);
        }

        return downloadUrls;
    }

    /**
     * 判断所有素材是否均已缓存
     *
     * @param dataBean {@link AdDataBean}
     * @return true or false
     */
    public static boolean isResourcesCached(AdDataBean dataBean, String lruType) {
        // Answers whether an ad is ready to render. webview_resource is not checked here, while
        // the element check also covers video first frames.
        if (DEBUG) {
            LogUtils.d(TAG, "isResourcesCached bean " + dataBean);
        }

        if (dataBean == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "isResourcesCached bean == null  return false.");
            }
            // A null bean is never ready.
            return false;
        }

        AdDataBean.RenderInfoBean renderInfo = dataBean.render_info;
        if (renderInfo == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "isResourcesCached renderInfo == null return false.");
            }
            // An ad without render_info is never considered cached, even when its webview
            // resources are.
            return false;
        }

        boolean elementsEmpty = CollectionUtils.isEmpty(renderInfo.elements);
        boolean backgroundEmpty = TextUtils.isEmpty(renderInfo.background);
        // 素材、背景都为空，返回false
        if (elementsEmpty && backgroundEmpty) {
            if (DEBUG) {
                LogUtils.d(TAG, "isResourcesCached isElementsEmpty && isBackgroundEmpty return false.");
            }
            return false;
        }

        // 素材不为空且有没缓存的素材,返回false
        if (!elementsEmpty && !isElementsCached(renderInfo,lruType)) {
            if (DEBUG) {
                LogUtils.d(TAG, "isResourcesCached !isElementsEmpty && !isElementsCached(renderInfo) return false.");
            }

            return false;
        }

        // 背景素材不为空且没缓存,返回false
        if (!backgroundEmpty && !isResourceCached(renderInfo.background,lruType)) {
            if (DEBUG) {
                LogUtils.d(TAG, "isResourcesCached !isBackgroundEmpty && !isResourceCached(renderInfo.background) 背景素材没缓存 return false.");
            }
            return false;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "isResourcesCached return true.");
        }

        return true;
    }

    /**
     * 判断所有素材是否均已缓存
     *
     * @param adDataDB {@link AdData}
     * @return true or false
     */
    public static boolean isAdDataCached(AdData adDataDB) {
        // adDataDB is dereferenced straight away, so callers must pass a non-null row.
        String adMaterialList = adDataDB.getAdMaterialList();

        if (DEBUG) {
            LogUtils.d(TAG, "isResourcesCached() called with: adDataDB = [" + adDataDB + "] adMaterialList = " + adMaterialList);
        }

        if (TextUtils.isEmpty(adMaterialList)) {
            return false;
        }

        // The separator matches getAllResourceString. String.split drops trailing empty strings,
        // so "a, ,b, ," gives ["a", "b"].
        String[] resources = adMaterialList.split(", ,");
        // A stored value of just ", ," splits into an empty array and yields false, like an empty
        // string does.
        if (CollectionUtils.isEmpty(resources)) {
            return false;
        }

        for (String resource : resources) {
            if (!TextUtils.isEmpty(resource)) {
                // Checks against the lru id stored on the row and stops at the first missing file;
                // empty pieces are skipped.
                if (!isResourceCached(resource, adDataDB.getLruId())) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "isResourcesCached() called with: return false !isResourceCached adDataDB = [" + adDataDB + "] resource = " + resource);
                    }
                    return false;
                }
            }
        }

        if (DEBUG) {
            LogUtils.d(TAG, "isResourcesCached() called with: return true adDataDB = [" + adDataDB + "]");
        }
        return true;
    }

    /**
     * 判断单个素材是否已缓存
     *
     * @param resource 资源URL
     * @param lruType lruType资源分类
     * @return true or false
     */
    private static boolean isResourceCached(String resource, String lruType) {
        if (DEBUG) {
            LogUtils.d(TAG, "isResourceCached() called with: resource = [" + resource + "], lruId = [" + lruType + "]");
        }
        if (DEBUG) {
            LogUtils.d(TAG, "isResourceCached() called with: resource = [" + resource + "], lruId = [" + lruType + "]");
        }
        // An empty URL counts as cached, so empty fields never block readiness and never start a
        // download.
        if (TextUtils.isEmpty(resource)) {
            if (DEBUG) {
                LogUtils.d(TAG, "isResourceCached() resource is null.");
            }
            return true;
        }

        // Only the presence of the file in the lruType partition is tested.
        boolean fileExistInDiskCache = FileCacheUtils.fileExistInDiskCache(resource, lruType);
        if (fileExistInDiskCache) {
            if (DEBUG) {
                LogUtils.d(TAG, "isResourceCached() getLruType.");
            }
            return true;
        }

        return false;
    }

    /**
     * 检测是否elements都缓存
     *
     * @param renderInfo {@link AdDataBean.RenderInfoBean}
     * @return true or false
     */
    private static boolean isElementsCached(AdDataBean.RenderInfoBean renderInfo, String lruType) {
        if (DEBUG) {
            LogUtils.d(TAG, "isElementsCached renderInfo elements size = " + renderInfo.elements.size());
        }

        // The loop does not stop at the first miss; it scans every element so every cached video
        // first frame still gets loaded and logged.
        boolean isElementsCached = true;
        List<AdDataBean.ElementsBean> elements = null;
        if (renderInfo != null && renderInfo.elements != null) {
            elements = renderInfo.elements;
            for (AdDataBean.ElementsBean elementsBean : elements) {
                if (elementsBean == null) {
                    continue;
                }

                // An empty resource field counts as fine; only a non-empty, uncached resource
                // fails the check.
                if (!TextUtils.isEmpty(elementsBean.resource) && !isResourceCached(elementsBean.resource,lruType)) {
                    isElementsCached = false;
                    if (DEBUG) {
                        LogUtils.d(TAG, "isElementsCached resource没缓存好 : " + elementsBean.resource);
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "isElementsCached resource缓存ok : " + elementsBean.resource);
                    }
                }

                // First frames matter only for video elements; bg_img and highlight_img are never
                // checked here, although getAllResource collects them.
                if (elementsBean.element_type == AdDataBean.ELEMENT_RES_TYPE_VIDEO) {
                    if (!TextUtils.isEmpty(elementsBean.video_first_img)) {
                        if (!isResourceCached(elementsBean.video_first_img,lruType)) {
                            isElementsCached = false;
                            if (DEBUG) {
                                LogUtils.d(TAG, "isElementsCached video_first_img没缓存好 : " + elementsBean.resource);
                            }
                        } else {
                            // A cached first frame is loaded right away through
                            // VideoUtils.loadFirstFrame.
                            VideoUtils.loadFirstFrame(GlobalAdConfig.getApplication(), elementsBean.video_first_img,lruType);
                            if (DEBUG) {
                                LogUtils.d(TAG, "isElementsCached video_first_img缓存ok : " + elementsBean.resource);
                            }
                        }
                    }
                }
            }
        }

        return isElementsCached;
    }

    /**
     * 过滤Elements获取elements中的resource，并且判断是否已下载完成
     *
     * @param renderInfo {@link AdDataBean.RenderInfoBean}
     * @return 未缓存的列表
     */
    private static List<String> getNotCachedResourceElements(AdDataBean.RenderInfoBean renderInfo, String lruType) {
        if (DEBUG) {
            LogUtils.d(TAG, "getNotCachedResourceElements() called with: bean = [" + renderInfo + "], lruId = [" + lruType + "]");
        }

        // Returns null for a missing renderInfo or a null elements list; callers guard the result
        // with CollectionUtils.isEmpty.
        if (renderInfo == null) {
            return null;
        }

        List<AdDataBean.ElementsBean> elements = null;
        if (renderInfo != null && renderInfo.elements != null) {
            List<String> resourceList = new LinkedList<>();
            elements = renderInfo.elements;
            for (AdDataBean.ElementsBean elementsBean : elements) {
                if (elementsBean == null) {
                    continue;
                }

                // Adds each missing non-empty resource in element order, including any repeats.
                if (!TextUtils.isEmpty(elementsBean.resource) && !MaterialCacheUtils.isResourceCached(elementsBean.resource,lruType)) {
                    resourceList.add(elementsBean.resource);
                }
            }

            return resourceList;
        }

        return null;
    }

    /**
     * 过滤Elements获取视频元素中的video_first_img，并且判断是否已下载完成
     *
     * @param renderInfo {@link AdDataBean.RenderInfoBean}
     * @param isPreload  是否是预加载,预加载不会更新视频帧缓存列表
     * @return 未缓存的列表
     */
    private static List<String> getNotCachedVideoFirstImgElements(Context context, AdDataBean.RenderInfoBean renderInfo, boolean isPreload, String lruType) {
        if (DEBUG) {
            LogUtils.d(TAG, "getNotCachedVideoFirstImgElements() called with: context = [" + context + "], bean = [" + renderInfo + "], isPreload = [" + isPreload + "], lruId = [" + lruType + "]");
        }
        if (renderInfo == null) {
            return null;
        }

        List<AdDataBean.ElementsBean> elements = null;
        if (renderInfo != null && renderInfo.elements != null) {
            List<String> resourceList = new LinkedList<>();
            elements = renderInfo.elements;
            for (AdDataBean.ElementsBean elementsBean : elements) {
                if (elementsBean == null) {
                    continue;
                }

                // Only video elements with a non-empty first-frame URL are considered; other
                // element types are skipped even if they set video_first_img.
                if (!TextUtils.isEmpty(elementsBean.video_first_img) && elementsBean.element_type == AdDataBean.ELEMENT_RES_TYPE_VIDEO) {
                    if (!MaterialCacheUtils.isResourceCached(elementsBean.video_first_img,lruType)) {
                        // 非预加载才更新视频帧缓存列表
                        if (!isPreload) {
                            VideoFirstImgCache.add(elementsBean.video_first_img);
                        }
                        resourceList.add(elementsBean.video_first_img);
                    } else {
                        // An already cached frame is loaded immediately instead of being
                        // downloaded.
                        VideoUtils.loadFirstFrame(context, elementsBean.video_first_img,lruType);
                    }
                }
            }

            return resourceList;
        }

        return null;
    }

    /**
     * Get all resource string in dataBean.
     *
     * @param dataBean {@link AdDataBean}
     * @return the resource string
     */
    public static String getAllResourceString(AdDataBean dataBean) {
        // Produces the string that isAdDataCached splits later. Each non-empty entry is followed
        // by ", ,", the last one included, so ["a", "", "b"] becomes "a, ,b, ,", and a null bean
        // gives "".
        List<String> allResource = getAllResource(dataBean);
        if (DEBUG) {
            LogUtils.d(TAG, "getAllResourceString() called with: dataBean = [" + dataBean + "] allResource = " + allResource);
        }
        StringBuilder builder = new StringBuilder();
        if (allResource != null) {
            for (String s : allResource) {
                if (!TextUtils.isEmpty(s)) {
                    builder.append(s);
                    builder.append(", ,");
                }
            }
        }
        if (DEBUG) {
            LogUtils.d(TAG, "getAllResourceString() called with:builder.toString() = " + builder.toString() + " dataBean = [" + dataBean + "]");
        }
        return builder.toString();
    }

    /**
     * Get video duration in {@link AdDataBean}
     *
     * @param dataBean {@link AdDataBean}
     * @return 视频时长 or -1
     */
    public static int getVideoDuration(AdDataBean dataBean, String lruType) {
        if (DEBUG) {
            LogUtils.d(TAG, "getVideoDuration() called with: adDataBean = [" + dataBean + "], lruId = [" + lruType + "]");
        }
        // -1 signals that there is no duration: a missing bean, missing render_info, no elements,
        // or no video element.
        if (dataBean == null || dataBean.render_info == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[getVideoDuration] duration = -1");
            }
            return -1;
        }

        List<AdDataBean.ElementsBean> elements = dataBean.render_info.elements;
        if (CollectionUtils.isEmpty(elements)) {
            if (DEBUG) {
                LogUtils.d(TAG, "[getVideoDuration] duration = -1");
            }
            return -1;
        }

        for (AdDataBean.ElementsBean elementsBean : elements) {
            if (elementsBean == null) {
                continue;
            }

            // The first video element wins and later ones are ignored. The value comes from
            // VideoUtils.getVideoDuration for that element's resource and lruType, and the debug
            // branch calls it a second time.
            if (elementsBean.element_type == AdDataBean.ELEMENT_RES_TYPE_VIDEO) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[getVideoDuration] duration = " + VideoUtils.getVideoDuration(elementsBean.resource,lruType));
                }
                return VideoUtils.getVideoDuration(elementsBean.resource,lruType);
            }
        }

        if (DEBUG) {
            LogUtils.d(TAG, "[getVideoDuration] duration = -1");
        }
        return -1;
    }

    /**
     * Public form of getDownloadUrlList that takes the preload flag from the bean's isPreload
     * field. A null bean gives an immutable empty list, which downloadMaterial then treats as
     * nothing to download.
     */
    public static List<String> getDownloadUrls(AdDataBean adDataBean, String lruType) {
        if (DEBUG) {
            LogUtils.d(TAG, "getDownloadUrls() called with: bean = [" + adDataBean + "], lruId = [" + lruType + "]");
        }

        long start = System.currentTimeMillis();

        if (DEBUG) {
            LogUtils.d(TAG, "[downloadMaterial] getDownloadUrls 1", start);
        }
        if (adDataBean == null) {
            return Collections.emptyList();
        }

        if (DEBUG) {
            LogUtils.d(TAG, "[downloadMaterial] getDownloadUrls 2", start);
        }

        return getDownloadUrlList(adDataBean, adDataBean.isPreload,lruType);
    }
}
