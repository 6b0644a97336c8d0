/*
 * Server interstitial response: a result code, the platform name and the ad itself under data.
 */
package com.renvozo.hwbusinesskit.core.s2s.bean;

public class S2sInterstitialAdCollection {
    private int code;
    private String platform;
    private S2sInterstitialAd data;

    public int getCode() {
        return code;
    }

    public String getPlatform() {
        return platform;
    }

    public S2sInterstitialAd getData() {
        return data;
    }
}
