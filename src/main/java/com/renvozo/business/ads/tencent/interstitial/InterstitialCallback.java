package com.renvozo.business.ads.tencent.interstitial;

import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.presenter.interstitial.AbsCallback;

public class InterstitialCallback extends AbsCallback<TencentInterstitialViewHolder> {

    /**
     * Always returns null, so the close-button handler bound by InterstitialPresenter neither
     * calls onCloseClick nor reports the close.
     */
    public MtbCloseCallback getCloseCallback() {
        return null;
    }
}
