package com.renvozo.business.ads.core.presenter.background;

import com.renvozo.business.ads.core.presenter.interstitial.AbsCallback;

/**
 * 背景的展示回调
 */
public class BackgroundCallback extends AbsCallback<BackgroundView> {
}
