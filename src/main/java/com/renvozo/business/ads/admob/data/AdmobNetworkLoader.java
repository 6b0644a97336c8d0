/*
 * Issues one AdMob native content ad request and routes its outcomes. load builds an AdLoader with
 * two listeners made here. The content listener starts image caching through AdmobDataManager and
 * logs a DSP action. The AdListener handles failure and open events: on failure it informs both
 * caller listeners and logs the SDK error code, and on open it looks up the cached page id to
 * upload a click and notify the click callback. Each listener records its start time when load
 * creates it.
 */
package com.renvozo.business.ads.admob.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.admob.callback.AdmobActionListener;
import com.renvozo.business.ads.admob.callback.AdmobAdListener;
import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.entities.server.AdErrorEntity;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.utils.LogUtils;

public final class AdmobNetworkLoader {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private static final String TAG = "MtbAdmobNetwork";
    /**
     * The constructor always replaces "-1" with dspAd's network id.
     */
    private String adPositionId = "-1";
    private AbsRequest dspAd;
    private MtbClickCallback clickCallback;
    /**
     * Passed unchanged into analytics logging, the click upload and image caching.
     */
    private final SyncLoadParams syncLoadParams;

    /**
     * @param dspAd        广告请求对象
     */
    public AdmobNetworkLoader(AbsRequest dspAd, final SyncLoadParams syncLoadParams, MtbClickCallback clickCallback) {
        this.adPositionId = dspAd.getAdNetworkIdDefault();
        this.dspAd = dspAd;
        this.syncLoadParams = syncLoadParams;
        this.clickCallback = clickCallback;
    }

    @NonNull
    private AdListener createAdListener(final String unitId, final String adPositionId, final AdmobAdListener downloadCallback, final AdmobActionListener admobActionListener) {
        // Taken when load builds this listener, before loadAd is called, so the failure log
        // measures from request setup.
        final long startTime = System.currentTimeMillis();
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(int sdkErrorCode) {
                super.onAdFailedToLoad(sdkErrorCode);
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[admobNativeAdListener] AdListener onAdFailedToLoad\n" + "unitId = " + unitId + "\nerror code = " + sdkErrorCode);
                }
                // downloadCallback and admobActionListener are called here with no null check, so
                // callers of load must supply both.
                downloadCallback.onFailed(sdkErrorCode, "", System.currentTimeMillis());
                admobActionListener.onFailed();
                AdErrorEntity adErrorEntity = new AdErrorEntity();
                adErrorEntity.sdk_code = sdkErrorCode;
                // The SDK error code goes inside the AdErrorEntity, while 21012 is the fixed code
                // this failure path always logs.
                AdAnalytics.logAdAction(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "admob", startTime, adPositionId, 21012, null, adErrorEntity, syncLoadParams);
            }

            @Override
            public void onAdLoaded() {
                // Nothing beyond the log happens here; the loaded ad itself reaches
                // onContentAdLoaded.
                super.onAdLoaded();
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[admobNativeAdListener] AdListener onAdLoaded");
                }
            }

            @Override
            public void onAdOpened() {
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[admobNativeAdListener] AdListener onAdOpened unitId = " + unitId);
                }
                // Without an application, nothing is reported and onOpened is not called; only
                // super runs.
                if (GlobalAdConfig.getApplication() != null) {
                    String pageId = AdmobDataManager.getPageId(unitId);
                    // With no cached page id, the click is neither uploaded nor passed to
                    // clickCallback, but onOpened still fires below.
                    if (!TextUtils.isEmpty(pageId)) {
                        String mAdPositionId = adPositionId;

                        // The cache type stays "realtime" only when dspAd is null; otherwise
                        // AdAnalytics works it out from the request.
                        String mCacheType = "realtime";
                        AbsRequest mDspAd = null;
                        if (dspAd != null) {
                            mCacheType = AdAnalytics.getCacheType(dspAd);
                            mDspAd = dspAd;
                        }
                        // Page type "1" is sent for every open reported from here.
                        AdmobDataManager.uploadClick(pageId, "1", mAdPositionId, mCacheType, mDspAd, syncLoadParams);
                        if (clickCallback != null) {
                            if (DEBUG) {
                                LogUtils.logDebug(TAG, "onAdOpened() called with mMtbClickCallback != null adPositionId = [" + adPositionId + "]" +
                                        " unitId = [" + unitId + "]");
                            }
                            // The click callback gets the loader's position id, not the unit id,
                            // plus an empty last argument.
                            clickCallback.onAdClick(adPositionId, "admob", "");
                        }
                    }
                    admobActionListener.onOpened();
                }
                super.onAdOpened();
            }
        };
    }

    /**
     * 创建图片同步缓存回调
     *
     * @param downloadCallback 已开放给具体实现的downloadCallback
     */
    @NonNull
    private NativeContentAd.OnContentAdLoadedListener createContentAdListener(final String adPositionId, final AdmobAdListener downloadCallback) {
        final long startTime = System.currentTimeMillis();
        return new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(final NativeContentAd nativeContentAd) {
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[requestAdmobNativeAd] request admob success! ready to save in memory and download image.");
                }
                // Image caching starts at once, and the caller hears the outcome later through
                // downloadCallback; code 20000 is logged right after, without waiting for the
                // download.
                AdmobDataManager.cacheAdmobImage(adPositionId, syncLoadParams, nativeContentAd, downloadCallback);
                AdAnalytics.logAdAction(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "admob", startTime, adPositionId, 20000,
                        null, null, syncLoadParams);
            }
        };
    }

    /**
     * 加载广告
     *
     * @param unitId           广告平台上申请的adUnitId
     */
    public void load(final String unitId, final AdmobAdListener downloadCallback, final AdmobActionListener admobActionListener) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "load unitId=" + unitId + ", adPositionId" + adPositionId);
        }
        // No request is made when unitId is empty or isMtbAdsClosed() returns true, and in that
        // case no callback fires.
        if (TextUtils.isEmpty(unitId) || GlobalAdConfig.isMtbAdsClosed()) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "load: unitId is empty or MtbGlobalAdConfig.isClose()");
            }
            return;
        }
        try {
            // The request and the AdLoader use the same unitId. The options ask for image URLs
            // instead of decoded images, and for a single image, which is what AdmobImageUtils
            // then downloads.
            final AdmobRequest adRequest = new AdmobRequest.AdmobRequestBuilder().setUnitId(unitId).build();
            final AdLoader adLoader = new AdLoader.Builder(GlobalAdConfig.getApplication(), unitId)
                    .forContentAd(createContentAdListener(adPositionId, downloadCallback))
                    .withAdListener(createAdListener(unitId, adPositionId, downloadCallback, admobActionListener))
                    .withNativeAdOptions(new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).setRequestMultipleImages(false).build())
                    .build();
            adLoader.loadAd(adRequest.toAdRequest());
        } catch (Exception ex) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "load unitId = [" + unitId + "], adPositionId = [" + adPositionId + "], exception = [" + ex.getMessage() + "]");
            }
            LogUtils.logException(ex);
        } catch (Error error) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "load unitId = [" + unitId + "], adPositionId = [" + adPositionId + "], Error = [" + error.getMessage() + "]");
            }
            LogUtils.logException(error);
        }
    }
}
