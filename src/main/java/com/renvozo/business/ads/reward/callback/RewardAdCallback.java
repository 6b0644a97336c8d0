/*
 * Reports one reward video display result: success, or failure with a code and a message.
 */
package com.renvozo.business.ads.reward.callback;

/**
 * 激励视频展示结果
 */
public interface RewardAdCallback {
    void onSuccess();

    void onFailure(int errorCode, String msg);
}
