// Stand-in for Facebook Audience Network's RewardedVideoAd: showing a loaded ad plays it to the end.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends AdBase {
    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener l) {
        listener = l;
    }

    public boolean show() {
        if (!loaded || listener == null) {
            return false;
        }
        loaded = false;
        ((RewardedVideoAdListener) listener).onRewardedVideoCompleted();
        ((RewardedVideoAdListener) listener).onRewardedVideoClosed();
        return true;
    }
}
