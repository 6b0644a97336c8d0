/*
 * Loads and shows Facebook rewarded video ads through the base ad manager. Interstitial requests
 * are answered with failure code 1209, and an interstitial is never reported prepared.
 * doLoadAdvert builds a RewardedVideoAd whose RewardedAdCallback passes load, completion, close,
 * click and error events to the manager. doShowAdvert later receives the loaded object and shows
 * it only if the SDK reports it loaded.
 */
package com.renvozo.hwbusinesskit.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;

public class FacebookRewardedAdManager extends BaseAdManager {
    @Override
    protected void doLoadAdvert(Context context) {
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, getAdvertId());
        rewardedVideoAd.setAdListener(new RewardedAdCallback(this));
        rewardedVideoAd.loadAd();
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
        onAdLoadFail(1209, "未支持插屏广告");
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, Object rewardParana) {
        // The object passed in is expected to be the RewardedVideoAd that was reported to
        // onRewardedVideoAdLoadSuccess.
        RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) rewardParana;
        if (rewardedVideoAd.isAdLoaded()) {
            // Success is reported before show() is called, with no view attached.
            onAdShowSuccess(rewardParana, null);
            rewardedVideoAd.show();
        } else {
            // An ad that has not finished loading is reported as show failure 1011 instead of
            // being shown.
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
    public void destroyNativeAd() {
        // mNativeAd is cast to RewardedVideoAd, so only rewarded ads may be held here; after
        // destroying it, the field is cleared before the base cleanup runs.
        if (mNativeAd != null) {
            ((RewardedVideoAd) mNativeAd).destroy();
            mNativeAd = null;
        }
        super.destroyNativeAd();
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return false;
    }

    static class RewardedAdCallback implements RewardedVideoAdListener {

        final FacebookRewardedAdManager adManager;

        RewardedAdCallback(FacebookRewardedAdManager adManager) {
            this.adManager = adManager;
        }

        @Override
        public void onRewardedVideoCompleted() {
            adManager.onRewardedCompleted();
        }

        @Override
        public void onRewardedVideoClosed() {
            adManager.onAdClosed();
        }

        @Override
        public void onError(Ad adInstance, AdError error) {
            // The message joins the SDK error code and text, for example "1001 No fill" for code
            // 1001, and a null error gets a fixed message.
            adManager.onAdLoadFail(1202, error != null
                    ? error.getErrorCode() + " " + error.getErrorMessage() : "adErro is null");
        }

        @Override
        public void onAdLoaded(Ad adInstance) {
            // Routed to the rewarded-specific success callback, not the generic onAdLoadSuccess.
            adManager.onRewardedVideoAdLoadSuccess(adInstance);
        }

        @Override
        public void onAdClicked(Ad adInstance) {
            adManager.onAdClick();
        }

        @Override
        public void onLoggingImpression(Ad adInstance) {

        }
    }
}
