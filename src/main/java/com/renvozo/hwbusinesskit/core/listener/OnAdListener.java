/*
 * Per-slot callback base whose methods all have empty bodies, so subclasses override only the
 * events they need. Load and close events carry the platform name, and show and click events carry
 * the AdData.
 */
package com.renvozo.hwbusinesskit.core.listener;

import android.view.View;

import com.renvozo.hwbusinesskit.core.bean.AdData;

/**
 * 单个广告位的回调，按需重写
 */
public abstract class OnAdListener {
    public void onFailed(int errorCode) {
    }

    public void onLoaded(String platform) {
    }

    public void onShowed(AdData adData) {
    }

    public void onStop() {
    }

    public void onClick(AdData adData) {
    }

    public void onClosed(String platform) {
    }

    public void onAppWallShowSuccess(AdData adData) {
    }

    public void onAddThirdPartyNativeAdView(AdData adData, View adView) {
    }

    public void onRewardedCompleted() {
    }
}
