package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

/**
 * Rewarded-video listener bound to one ad instance; that same instance is handed back on load.
 */
class GoogleRewardedAdManager$1
  implements RewardedVideoAdListener
{
  final GoogleRewardedAdManager this$0;
  final RewardedVideoAd val$rewardedVideoAd;
  
  GoogleRewardedAdManager$1(GoogleRewardedAdManager manager, RewardedVideoAd rewardedVideoAd)
  {
    this.this$0 = manager;
    this.val$rewardedVideoAd = rewardedVideoAd;
  }
  
  @Override
  public void onRewarded(RewardItem rewardItem)
  {
    TestLog.log("Admob 下发奖励");
    // Reward completion comes from onRewarded, not onRewardedVideoCompleted, which does nothing.
    this.this$0.onRewardedCompleted();
  }
  
  @Override
  public void onRewardedVideoAdClosed()
  {
    this.this$0.onAdClosed();
  }
  
  @Override
  public void onRewardedVideoAdFailedToLoad(int errorCode)
  {
    // Unlike the other listeners, the error is sent as "errorCode = 3" style text, not the bare
    // number.
    this.this$0.onAdLoadFail(1202, "errorCode = " + errorCode);
  }
  
  @Override
  public void onRewardedVideoAdLeftApplication()
  {
    this.this$0.onAdClick();
  }
  
  @Override
  public void onRewardedVideoAdLoaded()
  {
    this.this$0.onRewardedVideoAdLoadSuccess(this.val$rewardedVideoAd);
  }
  
  @Override
  public void onRewardedVideoAdOpened() {}
  
  @Override
  public void onRewardedVideoCompleted() {}
  
  @Override
  public void onRewardedVideoStarted() {}
}
