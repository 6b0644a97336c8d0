/*
 * Static helpers for loading a feed ad. loadFeed creates a ToutiaoFeed bound to the caller's
 * callback and starts its load. The notify methods deliver results to that callback: failures are
 * wrapped in a FeedSdkAdError carrying the given code and message, and both methods skip delivery
 * when the callback is null.
 */
package com.renvozo.business.ads.feed;

import com.renvozo.business.ads.feed.callback.FeedSdkCallback;
import com.renvozo.business.ads.feed.data.FeedSdkAdData;
import com.renvozo.business.ads.feed.data.FeedSdkAdError;
import com.renvozo.business.ads.feed.data.SdkRequestParams;
import com.renvozo.business.ads.feed.execute.FeedSdkExecute;
import com.renvozo.business.ads.toutiao.ToutiaoFeed;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * sdk层面回调管理工具类
 */

public class FeedSdkManager {
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * sdk返回{@link FeedSdkAdError}
     *
     * @param callback  广告数据回调
     * @param errorCode 错误的错误码
     * @param errorMsg  错误信息
     */
    public static void notifyDataFailed(FeedSdkCallback callback, int errorCode, String errorMsg) {
        if (DEBUG) {
            LogUtils.debug("MtbFeedSdkManager", "getFeedSdkDataFailed() called with: callback = [" + callback + "], errorCode = [" + errorCode + "], errorMsg = ["
                    + errorMsg + "]");
        }
        // The error object is built even when the callback is null; both arguments overwrite its
        // defaults, so a null message reaches the callback as null.
        FeedSdkAdError feedSdkAdError = new FeedSdkAdError();
        feedSdkAdError.setErrorCode(errorCode);
        feedSdkAdError.setErrorMsg(errorMsg);
        if (callback != null) {
            callback.onDataError(feedSdkAdError);
        }
    }

    /**
     * sdk返回{@link FeedSdkAdData}
     *
     * @param callback 广告数据回调
     * @param data     广告数据
     */
    public static void notifyDataSuccess(FeedSdkCallback callback, FeedSdkAdData data) {
        if (DEBUG) {
            LogUtils.debug("MtbFeedSdkManager", "getFeedSdkDataSuccessed() called with: callback = [" + callback + "], data = [" + data + "]");
        }
        if (callback != null) {
            callback.onDataSuccess(data);
        }
    }

    /**
     * 请求一条 sdk 信息流广告，结果经 {@link #notifyDataSuccess}/{@link #notifyDataFailed} 回调
     *
     * @return 负责该广告展示与点击的执行者
     */
    public static FeedSdkExecute loadFeed(SdkRequestParams params, FeedSdkCallback callback) {
        // The load starts before the execute is returned; the caller keeps the returned object to
        // register the ad's views later.
        FeedSdkExecute execute = new ToutiaoFeed(callback);
        execute.loadFeedData(params);
        return execute;
    }
}
