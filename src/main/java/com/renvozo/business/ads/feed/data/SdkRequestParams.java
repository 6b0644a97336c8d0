/*
 * Public fields passed to FeedSdkExecute.loadFeedData: app id, ad position id and ui type;
 * toString quotes each one and prints null when it is unset.
 */
package com.renvozo.business.ads.feed.data;

/**
 * 请求参数的实体类
 */

public class SdkRequestParams {
    /**AppId**/
    public String appId;
    /**广告位ID**/
    public String posId;
    /**广告样式**/
    public String uiType;

    @Override
    public String toString() {
        return "SdkRequestParams{" +
                "mAppId='" + appId + '\'' +
                ", mPosId='" + posId + '\'' +
                ", mUiType='" + uiType + '\'' +
                '}';
    }
}
