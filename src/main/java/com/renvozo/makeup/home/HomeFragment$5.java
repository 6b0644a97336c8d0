package com.renvozo.makeup.home;

import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.library.util.Debug.Debug;

class HomeFragment$5 extends OnAdListener {
    final /* synthetic */ HomeFragment val$fragment;

    HomeFragment$5(HomeFragment homeFragment) {
        this.val$fragment = homeFragment;
    }

    @Override
    public void onFailed(int errorCode) {
        // On failure the guide icon is left unchanged.
        super.onFailed(errorCode);
    }

    @Override
    public void onLoaded(String adId) {
        super.onLoaded(adId);
        // After the ad loads, getGuideIcon returns the ad icon, so the guide tab switches to it.
        this.val$fragment.guideTab.setIconDrawable(this.val$fragment.getGuideIcon());
    }

    @Override
    public void onShowed(AdData adData) {
        super.onShowed(adData);
        Debug.log("HWBusinessSDK_Tester", "onShowed：" + this.val$fragment.thirdAd.getCurrentPlatform());
        // This event is logged when the ad is shown, tagged with the platform currently serving
        // the ad.
        com.renvozo.makeupbusiness.AdEventLogger.logAdEvent("home_thirdicon_appwall_clk", this.val$fragment.thirdAd.getCurrentPlatform());
    }
}
