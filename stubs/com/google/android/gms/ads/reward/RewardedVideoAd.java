// Stand-in for Google Mobile Ads' RewardedVideoAd: loads when MobileAds.fill holds an ad; showing a
// loaded one plays it to the end (reward, then close).
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
        listener = l;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = MobileAds.fill != null;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded && listener != null) {
            loaded = false;
            // The real SDK shows a full-screen ad and reports it opened and started; this stub
            // skips those and rewards, then closes, at once inside show.
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoAdClosed();
        }
    }

    public void destroy(Context context) {
        listener = null;
    }
}
