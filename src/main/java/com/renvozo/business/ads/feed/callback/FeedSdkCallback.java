package com.renvozo.business.ads.feed.callback;

import com.renvozo.business.ads.feed.data.FeedSdkAdData;
import com.renvozo.business.ads.feed.data.FeedSdkAdError;

/**
 * 广告请求的回调
 */

public interface FeedSdkCallback {
    /**
     * 接口失败的回调
     *
     * @param errorData 错误数据 {@link FeedSdkAdError}
     */
    void onDataError(FeedSdkAdError errorData);

    /**
     * 接口成功 的回调
     *
     * @param data 广告数据
     */
    void onDataSuccess(FeedSdkAdData data);
}
