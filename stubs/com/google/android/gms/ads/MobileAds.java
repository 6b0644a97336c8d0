// Stand-in for Google Mobile Ads (pre-20 API). fill is the ad a run or test hands over beforehand
// {headline, body, call to action, image URL}: every load answers with it, or reports no fill (3) when null.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static String[] fill;

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
