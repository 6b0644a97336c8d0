package com.renvozo.business.ads.core.presenter.icon;

import com.renvozo.business.ads.core.presenter.interstitial.AbsCallback;

/**
 * Icon 的展示回调
 */
public class IconCallback extends AbsCallback<IconView> {
}
