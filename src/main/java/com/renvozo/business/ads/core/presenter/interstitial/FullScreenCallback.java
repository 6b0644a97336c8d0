package com.renvozo.business.ads.core.presenter.interstitial;

/**
 * 插屏（弹窗或全屏）的展示回调
 */
public class FullScreenCallback extends AbsCallback<InterstitialDisplayView> {
}
