package com.renvozo.business.ads.core.presenter.splash;

import com.renvozo.business.ads.core.presenter.interstitial.AbsCallback;

/**
 * 开屏的展示回调
 */
public class SplashCallback extends AbsCallback<SplashDisplayView> {
}
