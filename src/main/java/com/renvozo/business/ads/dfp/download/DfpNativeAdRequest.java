/*
 * Requests a native content ad for one unit ID through the Google Mobile Ads SDK, keeps it in
 * DfpMemoryCache and downloads its first image and logo before telling the caller it is ready.
 * load() either answers straight from the memory cache or builds an AdLoader wired to the two
 * listeners made by createContentAdListener and createAdListener. When an ad arrives, the content
 * listener reports the load, caches the ad, sets the config's network flag and passes the ad to
 * startMaterialDownload, whose downloader callback forwards completion to outerDownloadCallback.
 * Load failures go through the AdListener, which reports once, clears the network flag and
 * forwards the error code, while onAdOpened is treated as a click. release() destroys the request
 * and drops the outer callback, so later SDK events reach no caller.
 */
package com.renvozo.business.ads.dfp.download;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ui.toast.widget.ToastHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.entities.server.AdErrorEntity;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.s2s.S2sDownloadCallback;
import com.renvozo.business.ads.core.presenter.DisplayUtils;
import com.renvozo.business.ads.core.leaks.LeakRecord;
import com.renvozo.business.ads.core.leaks.LeakRecords;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloadListener;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloader;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.callback.DfpDownloadCallback;
import com.renvozo.business.ads.dfp.data.DfpMemoryCache;
import com.renvozo.business.ads.dfp.data.analytics.DfpAnalytics;
import com.renvozo.business.ads.dfp.data.bean.DfpCacheEntry;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求 Dfp 原生内容广告，缓存到内存并下载其图片素材。
 */
public class DfpNativeAdRequest {

    private static final String TAG = "DfpDownloader";

    /**
     * VERBOSE only has an effect together with DEBUG, where it enables the failure toast; DEBUG
     * alone gates every log line and LeakRecords entry in this class.
     */
    private static final boolean VERBOSE = LogUtils.isVerboseSwitchOn;
    private static final boolean DEBUG = LogUtils.isLogSwitchOn;

    /** 外部传入的AdLoaderParams，点击上报时使用 */
    private SyncLoadParams adLoadParams = null;

    /** 广告位ID */
    private String adPositionId = "";

    /** DFP 广告单元ID */
    private String unitId;

    /** DSP 名称 */
    private String dspId;

    /** 下载回调 */
    private DfpDownloadCallback outerDownloadCallback;

    /**
     * Receives onAdClick from onAdOpened with the position ID and either the DSP name from
     * adLoadParams or the unit ID.
     */
    private MtbClickCallback clickCallback;

    /**
     * Supplies the IDs read in both constructors, the AdRequest sent by load(), and the request
     * object passed to click logging; release() destroys it.
     */
    private DfpRequest requestParams;

    /** 是否上报加载成功事件 */
    private boolean shouldReport = true;

    /**
     * Built fresh by each startMaterialDownload call and sent with the material download reports;
     * it holds the filtered URLs followed by the headline, body and call-to-action text, so it is
     * not the list that gets downloaded.
     */
    private ArrayList<String> downloadUrls;

    /**
     * Besides giving syncLoadParams and the LRU ID for material downloads, it records whether the
     * network request succeeded.
     */
    private ConfigInfo.Config config;

    /** 同步广告对象 */
    private SyncLoadParams syncLoadParams;

    /** 缓存类型 */
    private int cacheType = 0;

    /**
     * @param config         广告配置信息
     * @param requestParams  dfp请求参数
     * @param clickCallback  点击回调
     * @param cacheType      缓存类型
     */
    public DfpNativeAdRequest(ConfigInfo.Config config, DfpRequest requestParams, MtbClickCallback clickCallback, int cacheType) {
        // Both constructors dereference requestParams and config straight away, so neither may be
        // null; this one leaves outerDownloadCallback and adLoadParams null until setAdLoadParams
        // is called.
        this.config = config;
        this.requestParams = requestParams;
        this.adPositionId = requestParams.getAdPositionId();
        this.unitId = requestParams.getUnitIdByDsp();
        this.dspId = requestParams.getDspExactName();
        this.clickCallback = clickCallback;
        this.cacheType = cacheType;
        syncLoadParams = config.getSyncLoadParams();
    }

    /**
     *
     * @param config                 广告配置信息
     * @param requestParams          dfp请求参数
     * @param mtbDfpCallback         下载回调
     * @param mtbClickCallback       点击回调
     * @param adLoadParams           外部传入的AdLoaderParams
     * @param cacheType              缓存类型
     */
    public DfpNativeAdRequest(ConfigInfo.Config config, DfpRequest requestParams,
            DfpDownloadCallback mtbDfpCallback,
            MtbClickCallback mtbClickCallback, SyncLoadParams adLoadParams, int cacheType) {
        // Same setup as the other constructor, plus the download callback that load() and the
        // listeners notify and the adLoadParams used for click reports.
        this.config = config;
        this.requestParams = requestParams;
        this.adPositionId = requestParams.getAdPositionId();
        this.unitId = requestParams.getUnitIdByDsp();
        this.dspId = requestParams.getDspExactName();
        this.outerDownloadCallback = mtbDfpCallback;
        this.adLoadParams = adLoadParams;
        this.clickCallback = mtbClickCallback;
        this.cacheType = cacheType;
        syncLoadParams = config.getSyncLoadParams();
    }

    /**
     * Returns the image URI as a string, or null when the image or its URI is missing; URIs are
     * present because load() asks the SDK to return URLs for image assets.
     */
    public static String getImageUrl(final NativeAd.Image image) {
        if (image != null) {
            final Uri uri = image.getUri();
            if (uri != null) {
                return uri.toString();
            }
        }
        return null;
    }

    public static String getLogoUrl(final NativeContentAd nativeAd) {
        // Null when the ad is null, it has no logo, or the logo has no URI.
        return nativeAd == null ? null : getImageUrl(nativeAd.getLogo());
    }

    public static String getFirstImageUrl(final NativeContentAd nativeAd) {
        if (nativeAd == null) {
            return null;
        } else {
            // Only index 0 is read; load() sets setRequestMultipleImages(false), so one image is
            // expected at most. A null or empty list gives null.
            final List<NativeAd.Image> images = nativeAd.getImages();
            if (images == null || images.isEmpty()) {
                return null;
            } else {
                final NativeAd.Image image = images.get(0);
                return getImageUrl(image);
            }
        }
    }

    /** 发起Dfp请求 */
    public void load() {
        if (DEBUG) {
            LogUtils.d(TAG, "dfp DfpDownloader load, adPositionId : " + adPositionId + "" + unitId);
        }
        // Without a unit ID no request can be built, so the caller gets error code 4 with an empty
        // message and nothing is cached or reported.
        if (TextUtils.isEmpty(unitId)) {
            if (DEBUG) {
                LogUtils.w(TAG, "dfp DfpDownloader load, adPositionId : " + adPositionId + "");
            }
            if (outerDownloadCallback != null) {
                outerDownloadCallback.onDfpError(4, "");
            }
            return;
        }

        // Only a cache miss for this unit ID and config leads to a network request; a hit answers
        // the caller at once without one.
        if (!DfpMemoryCache.getInstance().isCached(unitId, config)) {
            if (DEBUG) {
                LogUtils.d(TAG, "dfp DfpDownloader load, adPositionId : " + adPositionId + ", 没有缓存，准备开始请求.");
            }
            DfpRequest request = requestParams;
            // When the supplied request carries no AdRequest, a new request is built from the unit
            // ID alone so that loadAd always receives one.
            if (request == null || request.getAdRequest() == null) {
                request = new DfpRequest.DfpRequestBuilder().withDfpUnitId(unitId)
                        .build();
            }

            // Only content ads are requested; image assets come back as URLs, which getImageUrl
            // reads and MaterialDownloader fetches itself.
            final AdLoader adLoader =
                    new AdLoader.Builder(GlobalAdConfig.getApplication(), unitId)
                            .forContentAd(createContentAdListener(unitId, adPositionId))
                            .withAdListener(createAdListener(unitId, adPositionId))
                            .withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true)
                                    .setRequestMultipleImages(false)
                                    .build())
                            .build();

            if (outerDownloadCallback != null) {
                // onDfpStart is sent before loadAd, so the caller sees the start before any
                // success or error callback.
                outerDownloadCallback.onDfpStart();
            }

            if (DEBUG) {
                LogUtils.d(TAG, "dfp DfpDownloader load, 发出请求 adPositionId : " + adPositionId + "" + unitId);
            }
            adLoader.loadAd(request.getAdRequest());
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "dfp DfpDownloader load, 已有有效缓存，无需请求，回调成功, adPositionId : " + adPositionId + "" + unitId);
            }
            // 如果有缓存，则无需请求，直接回调成功。
            if (outerDownloadCallback != null) {
                DfpCacheEntry cacheEntry = DfpMemoryCache.getInstance().getNativeAd(unitId, config);
                // The cache entry can come back null even after isCached passed, in which case the
                // caller receives onDfpComplete(null) and must allow for it.
                NativeContentAd ad = cacheEntry != null ? cacheEntry.nativeContentAd : null;
                outerDownloadCallback.onDfpComplete(ad);
            }
        }
    }

    public void setAdLoadParams(SyncLoadParams adLoadParams) {
        this.adLoadParams = adLoadParams;
    }

    public void setShouldReport(boolean shouldReport) {
        this.shouldReport = shouldReport;
    }

    /**
     * After this the listeners still run if the SDK calls them, but their outerDownloadCallback
     * null checks keep them from reaching the caller.
     */
    public void release() {
        if (requestParams != null) {
            requestParams.destroy();
        }
        outerDownloadCallback = null;
    }

    /**
     * 创建Dfp内容广告加载回调
     *
     * @return Dfp回调监听
     */
    @NonNull private NativeContentAd.OnContentAdLoadedListener createContentAdListener(String unitId,
            String adPositionId) {
        // Taken when the listener is built, just before loadAd, and passed to the success report
        // as the load start time.
        final long loadTime = System.currentTimeMillis();

        return new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                if (DEBUG) {
                    LogUtils.v(TAG, "dfp [requestDfpNativeAd] request dfp success! ready to save in memory and download image, adPositionId : "
                            + DfpNativeAdRequest.this.adPositionId);
                }

                if (DEBUG) {
                    LogUtils.d(TAG, "[onContentAdLoaded] request not null, 开始上报LoadReport, adPositionId : " + DfpNativeAdRequest.this.adPositionId);
                }

                // shouldReport gates only this success report; the failure report in
                // createAdListener is sent whatever its value.
                if (shouldReport) {
                    AdAnalytics.report(MtbAnalyticConstants.MtbReportAdActionEnum.DSP,
                            dspId,
                            loadTime,
                            adPositionId,
                            20000,
                            null,
                            null,
                            syncLoadParams);
                }

                // The ad is cached before its images are downloaded, so a load() during the
                // download finds it and completes immediately.
                DfpMemoryCache.getInstance().saveNativeAd(unitId, nativeContentAd, cacheType);

                if (config != null) {
                    config.setNetworkSuccessFlag(true); // 请求成功
                }
                // 开始下载Dfp图片
                downloadMaterials(nativeContentAd, new DfpDownloadCallback() {

                    @Override
                    public void onDfpStart() {
                        if (DEBUG) {
                            LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), DfpNativeAdRequest.this.adPositionId, "download_material_start",
                                    GlobalAdConfig.getApplication().getString(com.renvozo.business.ads.core.R.string.mtb_download_material_start)));
                        }
                    }

                    @Override
                    public void onDfpError(int errorCode, String msg) {
                        if (DEBUG) {
                            LogUtils.e(TAG, "[dfp] [requestDfpNativeAd] onDfpError 请求下载出错，删除已有缓存. error : " + msg
                                    + "\nadPositionId   = " + adPositionId + "" + dspId
                                    + "\nunitId     = " + unitId);
                        }
                        // Dropping the cache entry on a download error means the next load() sends
                        // a fresh request instead of reusing this ad.
                        DfpMemoryCache.getInstance().remove(unitId);
                        if (outerDownloadCallback != null) {
                            outerDownloadCallback.onDfpError(errorCode, msg);
                        }

                    }

                    @Override
                    public void onDfpComplete(NativeContentAd nativeContentAd) {
                        if (DEBUG) {
                            LogUtils.v(TAG, "[dfp] [requestDfpNativeAd] onDfpComplete 请求下载完成."
                                    + "\nadPositionId   = " + adPositionId + "" + dspId
                                    + "\nunitId     = " + unitId);
                        }
                        if (DEBUG) {
                            LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), DfpNativeAdRequest.this.adPositionId, "download_material_end",
                                    GlobalAdConfig.getApplication().getString(com.renvozo.business.ads.core.R.string.mtb_download_material_end)));
                        }
                        if (outerDownloadCallback != null) {
                            outerDownloadCallback.onDfpComplete(nativeContentAd);
                        }
                    }
                });
            }
        };
    }

    /** 下载广告的首图和Logo素材 */
    private void downloadMaterials(NativeContentAd nativeAd, DfpDownloadCallback dfpDownloadCallback) {
        // Both URLs are passed even when null, and startMaterialDownload filters out the missing
        // ones.
        startMaterialDownload(config, dfpDownloadCallback, nativeAd, getFirstImageUrl(nativeAd), getLogoUrl(nativeAd));
    }

    private void startMaterialDownload(final ConfigInfo.Config config, final DfpDownloadCallback callback, final NativeContentAd ad,
            final String... downloadUrls) {
        // If the varargs array counts as empty the method returns without calling the callback at
        // all, unlike the empty-list branch below.
        if (CollectionUtils.isEmpty(downloadUrls)) {
            return;
        }

        final List<String> urls = new ArrayList<>();
        // Null and empty strings are skipped; for example, an image URL with no logo leaves one
        // URL, and urls.size() of 1 is passed to S2sDownloadCallback.
        for (String item : downloadUrls) {
            if (!TextUtils.isEmpty(item)) {
                urls.add(item);
            }
        }

        if (!CollectionUtils.isEmpty(urls)) {
            if (DEBUG) {
                LogUtils.d(TAG, "dfp [download] downloadUrls not null.");
            }
            final long startTime = System.currentTimeMillis();

            this.downloadUrls = new ArrayList<>();
            this.downloadUrls.addAll(urls);

            // 上报时附带广告的文字内容
            if (null != ad) {
                // With two URLs and an ad, the reported list has five entries: the two URLs, then
                // headline, body and call to action as strings.
                this.downloadUrls.add(DisplayUtils.asString(ad.getHeadline()));
                this.downloadUrls.add(DisplayUtils.asString(ad.getBody()));
                this.downloadUrls.add(DisplayUtils.asString(ad.getCallToAction()));
            }

            MaterialDownloader.download(urls,
                    false,
                    config.getlruId(),
                    new S2sDownloadCallback(new MaterialDownloadListener() {
                        // A failed material download still completes with the ad, not an error, so
                        // the caller can show the ad without its images; only the report records
                        // the failure, with code 31001 and a cache value of 0.
                        @Override public void onError(int code, long totalTime) {
                            if (callback != null) {
                                callback.onDfpComplete(ad);
                            }
                            // 上报素材总下载时间
                            AdAnalytics.report(dspId,
                                    adPositionId,
                                    startTime, totalTime,
                                    "share",
                                    null,
                                    31001,
                                    0,   //没有下载到为0
                                    syncLoadParams,
                                    DfpNativeAdRequest.this.downloadUrls);
                        }

                        // Reports with code 30000 and 1 when the materials came from the
                        // downloader's cache, otherwise 0.
                        @Override public void onSuccess(boolean isCache, long totalTime) {
                            if (callback != null) {
                                callback.onDfpComplete(ad);
                            }
                            AdAnalytics.report(dspId,
                                    adPositionId,
                                    startTime, totalTime,
                                    "share",
                                    null,
                                    30000,
                                    isCache ? 1 : 0,
                                    syncLoadParams,
                                    DfpNativeAdRequest.this.downloadUrls);
                        }
                    }, urls.size(), ""));
        } else {
            // 没有可下载的素材，直接回调完成。
            if (DEBUG) {
                LogUtils.d(TAG, "download need downloadUrls is null, invoke complete callback! adPositionId : " + adPositionId);
            }
            // When no URL survives the filter there is nothing to download, so the callback
            // completes at once and no download report is sent.
            if (callback != null) {
                callback.onDfpComplete(ad);
            }
        }
    }

    @NonNull private AdListener createAdListener(String unitId, String adPositionId) {
        // As in createContentAdListener, this timestamp is taken just before loadAd and used as
        // the load start time in the failure report.
        final long loadTime = System.currentTimeMillis();

        return new AdListener() {
            // Kept per listener, so each load() call can report a failure at most once, even if
            // onAdFailedToLoad fires again; onDfpError still reaches the caller on every call.
            private boolean hasReported = false;

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (DEBUG) {
                    LogUtils.e(TAG, "[getNativeAdListener] dfp AdListener onAdFailedToLoad"
                            + "\nadPositionId   = " + adPositionId + "" + dspId
                            + "\nunitId     = " + unitId
                            + "\nerror code = " + errorCode);
                }
                // A toast is shown only when both the verbose and log switches are on; the value 1
                // is the toast duration argument.
                if (VERBOSE && DEBUG) {
                    ToastHelper.makeText(GlobalAdConfig.getApplication(),
                            "" + adPositionId + "" + dspId +
                                    "\nunitId     = " + unitId +
                                    "\nerror code = " + errorCode, 1).show();
                }

                if (DEBUG) {
                    LogUtils.d(TAG, "[getNativeAdListener] 开始上报LoadReport; mOuterDownloadCallback : " + outerDownloadCallback);
                }
                if (!hasReported) {
                    // 请求失败则上报
                    AdErrorEntity adErrorEntity = new AdErrorEntity();
                    adErrorEntity.sdk_code = errorCode;
                    AdAnalytics.report(MtbAnalyticConstants.MtbReportAdActionEnum.DSP,
                            dspId,
                            loadTime,
                            adPositionId,
                            21012,
                            null,
                            adErrorEntity,
                            syncLoadParams);
                    hasReported = true;
                }

                if (config != null) {
                    // Marks this config's request as failed, the opposite of the success path in
                    // onContentAdLoaded.
                    config.setNetworkSuccessFlag(false); // 请求失败
                }
                if (outerDownloadCallback != null) {
                    // The SDK error code is passed through unchanged with an empty message.
                    outerDownloadCallback.onDfpError(errorCode, "");
                }
            }

            @Override
            public void onAdLoaded() {
                // Logging only; success is handled by the content listener, which receives the
                // loaded ad.
                super.onAdLoaded();
                if (DEBUG) {
                    LogUtils.v(TAG, "[getNativeAdListener] AdListener onAdLoaded, adPositionId : " + adPositionId);
                }
            }

            @Override
            public void onAdOpened() {
                if (DEBUG) {
                    LogUtils.v(TAG, "[getNativeAdListener] dfp AdListener onAdOpened , adPositionId : [" + adPositionId
                            + "], unitId = [" + unitId
                            + "] adLoadParams = [" + adLoadParams + "]");
                }

                // Click logging and the click callback both depend on the application object being
                // available; without it neither runs, but super.onAdOpened still does.
                if (GlobalAdConfig.getApplication() != null) {
                    if (requestParams != null) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "[onAdOpened] request not null, 开始上报点击. adPositionId : " + adPositionId);
                        }
                        DfpAnalytics.logAdClick(requestParams, adLoadParams);
                    }

                    if (clickCallback != null) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "onAdOpened() called with mMtbClickCallback != null adPositionId = [" + adPositionId + "] unitId = [" + unitId + "]");
                        }
                        // When adLoadParams is null, the unit ID is reported in place of the DSP
                        // name.
                        clickCallback.onAdClick(adPositionId, adLoadParams != null ? adLoadParams.getDspName() : unitId, "");
                    }
                }
                super.onAdOpened();
            }
        };
    }
}
