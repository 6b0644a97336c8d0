/*
 * Reports one reward video load result: success, or failure with a code and a message.
 */
package com.renvozo.business.ads.reward.callback;

/**
 * 激励视频加载结果
 */
public interface RewardAdLoadCallback {
    void onSuccess();

    void onFailure(int errorCode, String msg);
}
