/*
 * Error value for a failed feed request, with defaults of code 1000 and message "NO AD DATA";
 * notifyDataFailed overwrites both, and toString prints them.
 */
package com.renvozo.business.ads.feed.data;

/**
 * 没有广告数据的错误，即接口返回的错误信息的实体类
 */

public class FeedSdkAdError {
    private int errorCode = 1000;
    private String errorMsg = "NO AD DATA";

    /**
     * 赋值错误码,sdk层面
     *
     * @param errorCode 错误码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 赋值错误信息,sdk层面
     *
     * @param errorMsg 错误信息
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "FeedSdkAdError{" +
                "mAdErrorCode=" + errorCode +
                ", mAdErrorMsg='" + errorMsg + '\'' +
                '}';
    }
}
