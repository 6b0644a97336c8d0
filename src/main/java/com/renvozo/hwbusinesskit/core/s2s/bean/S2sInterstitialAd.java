/*
 * Server interstitial ad; S2sAdManager reads only its expiration time, which sets the cache
 * lifetime.
 */
package com.renvozo.hwbusinesskit.core.s2s.bean;

/**
 * 服务端插屏广告；expiration_time 为毫秒，0 表示不过期
 */
public class S2sInterstitialAd {
    private long expiration_time;

    public long getExpiration_time() {
        return expiration_time;
    }

    public void setExpiration_time(long expiration_time) {
        this.expiration_time = expiration_time;
    }
}
