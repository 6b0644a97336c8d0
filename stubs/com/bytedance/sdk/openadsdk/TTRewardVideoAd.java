package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: only the members the app calls. */
public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in plays nothing: showing grants the reward at once. */
    public void showRewardVideoAd(Activity activity) {
        if (listener != null) {
            listener.onRewardVerify(true);
        }
    }

    public interface RewardAdInteractionListener {
        void onRewardVerify(boolean verified);
    }
}
