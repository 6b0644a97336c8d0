package com.renvozo.hwbusinesskit.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.library.application.BaseApplication;

public class GoogleRewardedAdManager extends BaseAdManager {
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void doLoadAdvert(final Context context) {
        // The SDK loads rewarded videos on the main thread only.
        doMainThreadTask(() -> {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            mRewardedVideoAd.setRewardedVideoAdListener(new GoogleRewardedAdManager$1(this, mRewardedVideoAd));
            mRewardedVideoAd.loadAd(getAdvertId(), new AdRequest.Builder().build());
        });
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        // Interstitials are not supported here; loading reports failure with code 1209 instead.
        onAdLoadFail(1209, "未支持插屏广告");
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, Object adModel) {
        RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) adModel;
        if (rewardedVideoAd.isLoaded()) {
            onAdShowSuccess(adModel, null);
            rewardedVideoAd.show();
        } else {
            onAdShowFailed(1011, "激励视频未加载完成");
        }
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
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(BaseApplication.getApplication());
            mRewardedVideoAd = null;
        }
        mNativeAd = null;
        super.destroyNativeAd();
    }
}
