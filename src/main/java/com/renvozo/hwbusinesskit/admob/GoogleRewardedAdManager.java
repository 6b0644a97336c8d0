package com.renvozo.hwbusinesskit.admob;

import android.content.Context;

import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;

public class GoogleRewardedAdManager extends BaseAdManager {
    @Override
    protected void doLoadAdvert(final Context context) {
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        // Interstitials are not supported here; loading reports failure with code 1209 instead.
        onAdLoadFail(1209, "未支持插屏广告");
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, Object adModel) {

    }

    @Override
    protected void doShowInterstitialAdvert() {
        // Showing reports the same load failure as loading does.
        onAdLoadFail(1209, "未支持插屏广告");
    }

    @Override
    public void destroyInterstitialAd() {

    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return false;
    }

    @Override
    public void destroyNativeAd() {

    }
}
