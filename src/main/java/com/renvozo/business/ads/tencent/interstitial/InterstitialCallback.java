package com.renvozo.business.ads.tencent.interstitial;

import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.presenter.interstitial.AbsCallback;

public class InterstitialCallback extends AbsCallback<TencentInterstitialViewHolder> {

    /**
     * The close action the generator hands over, which InterstitialPresenter's close button calls.
     */
    public MtbCloseCallback getCloseCallback() {
        return getMtbCloseCallback();
    }
}
