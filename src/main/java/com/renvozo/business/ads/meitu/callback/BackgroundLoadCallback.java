/*
 * Callback that tells the ad generator to load the ad's background image now.
 */
package com.renvozo.business.ads.meitu.callback;

/**
 * 广告背景加载
 */
public interface BackgroundLoadCallback {
    void onLoadBackground();
}
