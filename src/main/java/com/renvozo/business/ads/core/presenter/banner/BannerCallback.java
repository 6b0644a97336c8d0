package com.renvozo.business.ads.core.presenter.banner;

import com.renvozo.business.ads.core.presenter.interstitial.AbsCallback;

/**
 * Banner 的展示回调
 */
public class BannerCallback extends AbsCallback<BannerView> {
}
