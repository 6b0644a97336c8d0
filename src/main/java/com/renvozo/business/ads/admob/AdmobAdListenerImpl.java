/*
 * Receives the load result for one Admob.execute call and writes it back into that Admob. On
 * success it stores the native ad, caches it and signals success; on failure it forwards the error
 * code. Both steps happen only while the Admob still reports running. In every case the Admob is
 * marked finished and the load is reported to AdAnalytics, using the start time captured in
 * execute and the result time given here.
 */
package com.renvozo.business.ads.admob;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.callback.AdmobAdListener;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.admob.util.AdmobAdExtractor;
import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.cpm.cache.CacheModels;
import com.renvozo.business.ads.core.cpm.cache.MemCache;
import com.renvozo.business.ads.core.presenter.DisplayUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;

/**
 * Admob广告加载结果的监听
 */
class AdmobAdListenerImpl implements AdmobAdListener {
    final Admob admob;
    /**
     * Set when execute creates this listener; it is paired with resultTime in both load reports.
     */
    final long startTime;

    AdmobAdListenerImpl(Admob admob, long startTime) {
        this.admob = admob;
        this.startTime = startTime;
    }

    @Override
    public void onFailed(int code, CharSequence msg, long resultTime) {
        if (Admob.DEBUG) {
            LogUtils.debug("AdmobTAG", "onAdmobError() called with: errorCode = [" + code
                    + "], errorMsg = [" + msg + "], endTime = [" + resultTime + "]");
        }
        // An error that arrives after the flow stopped is not forwarded, but it still marks the
        // Admob finished and is still reported.
        if (admob.isRunning()) {
            // 广告的流程还在执行时才回调错误
            admob.onDspFailure(code);
        }
        // The failure report passes whatever analyticsData holds: null unless an earlier success
        // filled it.
        admob.isFinished = true;
        // 日志上报
        AdAnalytics.reportDspLoad("admob", admob.mConfigInfo.getAdPositionId(), startTime, resultTime,
                "share", null, 31001, 0,
                admob.syncLoadParams, admob.analyticsData);
    }

    @Override
    public void onSuccess(NativeContentAd nativeContentAd, boolean isDataFetchedFromCache, long resultTime) {
        if (Admob.DEBUG) {
            LogUtils.debug("AdmobTAG", "onAdmobComplete() called with: nativeContentAd = [" + nativeContentAd
                    + "], materialIsFromCache = [" + isDataFetchedFromCache + "], endTime = [" + resultTime + "]");
        }
        // Any Throwable in this block is caught and only logged in debug builds, so a throw from
        // caching or reporting skips the steps after it.
        try {
            // The material flag is set before onDspSuccess, so it is already true when that
            // success path runs; the cache entry expires after the config's expire time.
            if (admob.isRunning()) {
                // 流程还在执行时，将成功结果放入缓存
                admob.onDspDataSuccess();
                admob.nativeAd = new AdmobNativeAd(nativeContentAd);
                // 缓存
                MemCache.getInstance().put(admob.cacheKey, new CacheModels.CacheValue(admob.nativeAd, admob.mConfig.getExpireTime()));
                admob.mConfig.setMaterialSuccessFlag(true);
                admob.onDspSuccess();
            }
            admob.isFinished = true;
            // Rebuilt on every success with five entries in fixed order: main image, icon,
            // headline, body and call to action. The list stays empty when the ad is null.
            admob.analyticsData = new ArrayList<>();
            if (nativeContentAd != null) {
                admob.analyticsData.add(AdmobAdExtractor.getMainImageUrl(nativeContentAd));
                admob.analyticsData.add(AdmobAdExtractor.getIconUrl(nativeContentAd));
                admob.analyticsData.add(DisplayUtils.asString(nativeContentAd.getHeadline()));
                admob.analyticsData.add(DisplayUtils.asString(nativeContentAd.getBody()));
                admob.analyticsData.add(DisplayUtils.asString(nativeContentAd.getCallToAction()));
            }
            if (Admob.DEBUG) {
                LogUtils.info("AdmobTAG", "[onComplete] get().isCanceled() : " + admob.isCancel());
            }
            // The status code is 21019 when the Admob was cancelled and 30000 otherwise; the cache
            // flag is 1 when the material came from cache and 0 otherwise.
            AdAnalytics.reportDspLoad("admob", admob.mConfigInfo.getAdPositionId(), startTime, resultTime,
                    "share", null, admob.isCancel()
                            ? 21019 : 30000, isDataFetchedFromCache ? 1 : 0,
                    admob.syncLoadParams, admob.analyticsData);
        } catch (Throwable e) {
            if (Admob.DEBUG) {
                LogUtils.debug("AdmobTAG", "onAdmobComplete() called with: e = [" + e.toString() + "]");
            }
        }
    }
}
