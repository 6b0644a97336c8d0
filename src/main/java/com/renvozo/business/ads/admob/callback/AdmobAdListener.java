/*
 * Reports how one native content ad load ended: a failure with its code and message, or the ad and
 * whether the cache supplied it.
 */
package com.renvozo.business.ads.admob.callback;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * AdMob 原生广告加载（含图片缓存）的结果
 */
public interface AdmobAdListener {
    void onFailed(int code, CharSequence msg, long resultTime);

    void onSuccess(NativeContentAd nativeContentAd, boolean isDataFetchedFromCache, long resultTime);
}
