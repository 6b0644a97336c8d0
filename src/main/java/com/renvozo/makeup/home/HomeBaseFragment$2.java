package com.renvozo.makeup.home;

import com.renvozo.business.ads.core.callback.MtbDefaultCallback;
import com.renvozo.makeupbusiness.AdEventLogger;

class HomeBaseFragment$2 implements MtbDefaultCallback {
    final /* synthetic */ HomeBaseFragment val$fragment;

    HomeBaseFragment$2(HomeBaseFragment homeBaseFragment) {
        this.val$fragment = homeBaseFragment;
    }

    @Override
    public void showDefaultUi(String positionId, boolean isDefaultUi, String dsp, String adSource, int width, int height) {
        // The ad layout is shown only when a real ad is shown, not the default UI.
        this.val$fragment.setAdLayoutVisible(this.val$fragment.adLayout, !isDefaultUi);
        if (!isDefaultUi) {
            // Impressions are logged only for real ads, tagged with their ad source.
            AdEventLogger.logAdEvent("home_thirdicon_imp", adSource);
        }
    }
}
