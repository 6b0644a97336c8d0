package com.renvozo.hwbusinesskit.admob;

import android.content.Context;

import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;

/**
 * Always returns null; callers must not rely on a value from this manager.
 */
public class DFPAdManager extends BaseAdManager {

    private static final int BG_TYPE_FULL_SCREEN = 1;
    private static final int BG_TYPE_NO_FULL_SCREEN = 0;

    public String getIdThread(Context context) {
        return null;
    }

    private String mGaid;


    @Override
    protected void doLoadAdvert(final Context context) {
    }

    private void loadAd(Context context, String advertId) {
    }

    @Override
    protected void doLoadInterstitialAdvert(Context context) {
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView baseAdView, Object object) {

    }

    @Override
    protected void doShowInterstitialAdvert() {
    }

    @Override
    public void destroyInterstitialAd() {
    }

    /**
     * Always false, so this manager never reports an interstitial as ready.
     */
    @Override
    protected boolean isInterstitialAdPrepared() {
        return false;
    }

    private void doLoadBannerAd(Context context, String advertId) {
    }

    private void doLoadVideoAd(String advertId) {
    }

    private void doLoadCustomAd(Context context, String advertId) {
    }

    /**
     * Overload with the concrete model type: a call whose static argument type is
     * DFPModelContainer binds here, not to the Object override.
     */
    protected void doShowAdvert(Context context, BaseAdView baseAdView, DFPModelContainer adModel) {
    }

    @Override
    public void destroyNativeAd() {
    }
}
