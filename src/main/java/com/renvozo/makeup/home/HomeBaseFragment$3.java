package com.renvozo.makeup.home;

import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.makeupbusiness.AdEventLogger;

class HomeBaseFragment$3 implements MtbClickCallback {
    final /* synthetic */ HomeBaseFragment val$fragment;

    HomeBaseFragment$3(HomeBaseFragment homeBaseFragment) {
        this.val$fragment = homeBaseFragment;
    }

    @Override
    public void onAdClick(String positionId, String eventId, String adSource) {
        // Every ad click is logged with the ad source reported by the callback.
        AdEventLogger.logAdEvent("home_thirdicon_clk", adSource);
    }
}
