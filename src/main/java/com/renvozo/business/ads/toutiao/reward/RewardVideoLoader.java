/*
 * Loads one reward video through the Toutiao SDK and shows it once. load initialises the SDK,
 * requests a single ad and stores it when it arrives. show hands that ad to the activity and
 * clears the field, so every display needs its own load. The caller hears results, including the
 * local codes -5, -1003 and -1004, only through the two callbacks.
 */
package com.renvozo.business.ads.toutiao.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.reward.callback.RewardAdCallback;
import com.renvozo.business.ads.reward.callback.RewardAdLoadCallback;
import com.renvozo.business.ads.toutiao.TTAdManagerHolder;
import com.renvozo.business.ads.toutiao.Toutiao;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 穿山甲激励视频：加载一条，展示一次
 */
public class RewardVideoLoader {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private TTRewardVideoAd rewardVideoAd;

    public void load(SyncLoadParams params, String posId, String appId, final RewardAdLoadCallback callback) {
        if (DEBUG) {
            LogUtils.d("RewardVideoLoader", "load() called with: posId = [" + posId + "], appId = [" + appId + "]");
        }
        // Initialisation is requested on every load. If no manager exists afterwards, the load
        // fails with -5 and no request is sent.
        Toutiao.initToutiao(GlobalAdConfig.getApplication(), appId);
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        if (ttAdManager == null) {
            callback.onFailure(-5, "toutiao no init");
            return;
        }
        // One ad per request, with deep links allowed.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(posId).setSupportDeepLink(true).setAdCount(1).build();
        ttAdManager.createAdNative(GlobalAdConfig.getApplication()).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A newer load replaces any ad that was loaded but not yet shown.
                rewardVideoAd = ad;
                callback.onSuccess();
            }
        });
    }

    public void show(Activity activity, final RewardAdCallback callback) {
        if (rewardVideoAd == null) {
            callback.onFailure(-1003, "未加载广告");
            return;
        }
        // The listener is set before showing so this display's verification reaches callback:
        // verified gives onSuccess, anything else gives failure -1004.
        rewardVideoAd.setRewardAdInteractionListener(verified -> {
            if (verified) {
                callback.onSuccess();
            } else {
                callback.onFailure(-1004, "reward not verified");
            }
        });
        // 一次加载只展示一次
        TTRewardVideoAd ad = rewardVideoAd;
        // Because the field is cleared before showing, a second show without a new load fails with
        // -1003.
        rewardVideoAd = null;
        ad.showRewardVideoAd(activity);
    }
}
