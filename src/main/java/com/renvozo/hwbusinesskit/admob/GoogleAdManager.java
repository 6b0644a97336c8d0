package com.renvozo.hwbusinesskit.admob;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.InterstitialAd;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;

/**
 * Typed by model and interstitial classes, so the show and load hooks receive AdMobModelContainer
 * rather than Object.
 */
public class GoogleAdManager extends BaseAdManager<AdMobModelContainer,InterstitialAd> {
    @Override
    protected void doLoadAdvert(Context context) {
    }

    /**
     * Package-private and final, so the named load task can call it and subclasses cannot change
     * it.
     */
    final void doLoadNativeAd(Context context, String unitId) {
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, AdMobModelContainer adModel) {
    }

    @Override
    protected void doShowInterstitialAdvert() {
    }

    @Override
    public void destroyInterstitialAd() {

    }

    private void doShowBannerAd(BaseAdView baseAdView, AdMobModelContainer adModel) {
    }

    private void doShowNativeAd(Context context, BaseAdView baseAdView, AdMobModelContainer adModel) {
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        // Always false here.
        return false;
    }

    @Override
    public void destroyNativeAd() {

    }

    private void checkMediationPlatform(Bundle bundle) {
    }

    private void doLoadBannerAd(Context context, String unitId) {
    }
}
