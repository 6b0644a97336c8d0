/*
 * Loads and shows AdMob rewarded videos. Loading runs on the main thread. The listener reports the
 * loaded RewardedVideoAd instance, and that instance comes back as the model to show. A granted
 * reward becomes onRewardedCompleted. Interstitial requests fail at once with 1209, and the
 * interstitial is never reported as prepared.
 */
package com.renvozo.hwbusinesskit.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.library.application.BaseApplication;

public class GoogleRewardedAdManager extends BaseAdManager {
    /**
     * Set on each load and released in destroyNativeAd.
     */
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void doLoadAdvert(final Context context) {
        // The SDK loads rewarded videos on the main thread only.
        doMainThreadTask(() -> {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            // The listener keeps the instance so that its loaded callback can hand it over as the
            // model.
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedAdListener(this, mRewardedVideoAd));
            mRewardedVideoAd.loadAd(getAdvertId(), new AdRequest.Builder().build());
        });
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        // No interstitial is requested; the failure is reported at once.
        onAdLoadFail(1209, "未支持插屏广告");
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, Object adModel) {
        // The model is the RewardedVideoAd that onRewardedVideoAdLoaded passed on; any other type
        // throws ClassCastException.
        RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) adModel;
        if (rewardedVideoAd.isLoaded()) {
            // Success is reported before show() is called.
            onAdShowSuccess(adModel, null);
            rewardedVideoAd.show();
        } else {
            // A video that has not finished loading fails with 1011 and is not shown.
            onAdShowFailed(1011, "激励视频未加载完成");
        }
    }

    @Override
    protected void doShowInterstitialAdvert() {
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
            // Destroyed with the application context and cleared before mNativeAd and the base
            // state are reset.
            mRewardedVideoAd.destroy(BaseApplication.getApplication());
            mRewardedVideoAd = null;
        }
        mNativeAd = null;
        super.destroyNativeAd();
    }

    private static class RewardedAdListener
      implements RewardedVideoAdListener
    {
      final GoogleRewardedAdManager manager;
      final RewardedVideoAd rewardedVideoAd;
  
      RewardedAdListener(GoogleRewardedAdManager manager, RewardedVideoAd rewardedVideoAd)
      {
        this.manager = manager;
        this.rewardedVideoAd = rewardedVideoAd;
      }
  
      @Override
      public void onRewarded(RewardItem rewardItem)
      {
        TestLog.log("Admob 下发奖励");
        // Any reward completes the flow; the reward item's type and amount are not read.
        this.manager.onRewardedCompleted();
      }
  
      @Override
      public void onRewardedVideoAdClosed()
      {
        this.manager.onAdClosed();
      }
  
      @Override
      public void onRewardedVideoAdFailedToLoad(int errorCode)
      {
        // Unlike the other managers, the message carries an "errorCode = " prefix.
        this.manager.onAdLoadFail(1202, "errorCode = " + errorCode);
      }
  
      @Override
      public void onRewardedVideoAdLeftApplication()
      {
        // Leaving the app counts as the click.
        this.manager.onAdClick();
      }
  
      @Override
      public void onRewardedVideoAdLoaded()
      {
        this.manager.onRewardedVideoAdLoadSuccess(this.rewardedVideoAd);
      }
  
      @Override
      public void onRewardedVideoAdOpened() {}
  
      @Override
      public void onRewardedVideoCompleted() {}
  
      @Override
      public void onRewardedVideoStarted() {}
    }
}
