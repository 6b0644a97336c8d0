// Stand-in for Google Mobile Ads (pre-20 API). fill is the ad a run or test hands over beforehand
// {headline, body, call to action, image URL}: every load answers with it, or reports no fill (3) when null.
// images holds a custom template ad's image URLs by asset name.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MobileAds {
    public static String[] fill;
    public static final Map<String, String> images = new ConcurrentHashMap<>();

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
