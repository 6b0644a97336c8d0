/*
 * Result callback for server ad requests: a failure message, or a loaded native or interstitial
 * ad; each request in S2sAdManager uses only the methods for its own type.
 */
package com.renvozo.hwbusinesskit.core.s2s;

import com.renvozo.hwbusinesskit.core.s2s.bean.S2sAd;
import com.renvozo.hwbusinesskit.core.s2s.bean.S2sInterstitialAd;

public interface S2sAdListener {
    void onFailed(String errorInfo);

    void onLoaded(S2sAd s2sAd);

    void onInterstitialAdLoaded(S2sInterstitialAd s2sInterstitialAd);
}
