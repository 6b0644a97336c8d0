package com.renvozo.business.ads.meitu.callback.listener;

/**
 * 应用注册的广告监听
 */
public interface MtbAdViewCallback {
}
