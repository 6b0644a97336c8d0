/*
 * Static entry point for the AdMob data layer. preload starts a request through a new
 * AdmobNetworkLoader. When the ad arrives, the loader calls cacheAdmobImage, which hands off to
 * AdmobImageUtils. When the ad is opened, the loader looks up the page id stored here with
 * getPageId and reports the click through uploadClick.
 */
package com.renvozo.business.ads.admob.data;

import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.callback.AdmobActionListener;
import com.renvozo.business.ads.admob.callback.AdmobAdListener;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public final class AdmobDataManager {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private static final String TAG = "MtbAdmobDataManager";
    /**
     * Maps unit id to page id, and is static, so every caller shares it; in this code entries are
     * only added, never replaced or removed.
     */
    private static final Map<String, String> pageIdMap = new HashMap<String, String>();

    public static void cachePageId(String unitId, String pageId) {
        if (DEBUG) {
            LogUtils.logDebug(TAG, "getPageId unitId=" + unitId + ", mPageId=" + pageId);
        }
        // The first write wins: after cachePageId("u1","p1"), a later cachePageId("u1","p2") is
        // ignored and getPageId("u1") still returns "p1". Empty unit ids or page ids are never
        // stored.
        if (TextUtils.isEmpty(unitId) || TextUtils.isEmpty(pageId) || pageIdMap.containsKey(unitId)) {
            return;
        }
        pageIdMap.put(unitId, pageId);
    }

    public static String getPageId(String unitId) {
        if (DEBUG) {
            LogUtils.logDebug(TAG, "getPageId unitId=" + unitId);
        }
        // An unknown or empty unit id gives "" rather than null, and the loader's
        // TextUtils.isEmpty check treats "" as no page.
        if (TextUtils.isEmpty(unitId) || !pageIdMap.containsKey(unitId)) {
            return "";
        }
        return pageIdMap.get(unitId);
    }

    /**
     * 缓存Admob图片
     */
    public static void cacheAdmobImage(String adPosId, SyncLoadParams syncParams, NativeContentAd nativeContentAd, AdmobAdListener downloadCallback) {
        if (DEBUG) {
            LogUtils.logDebug(TAG, "cacheAdmobImage nativeContentAd=" + nativeContentAd);
        }
        AdmobImageUtils.cacheNativeImage(adPosId, nativeContentAd, syncParams, downloadCallback);
    }


    /**
     * 加载广告
     */
    public static void preload(String unitId, AbsRequest dspAd, SyncLoadParams syncLoadParams, MtbClickCallback clickCallback, AdmobAdListener downloadCallback, AdmobActionListener admobActionListener) {
        if (DEBUG) {
            LogUtils.logDebug(TAG, "preload unitId=" + unitId + ", adPositionId=" + dspAd.getAdNetworkIdDefault());
        }
        // dspAd must be non-null, because the loader constructor reads its network id. A fresh
        // loader is made for each call, so each request gets its own listeners and start times.
        AdmobNetworkLoader admobNetworkLoader = new AdmobNetworkLoader(dspAd, syncLoadParams, clickCallback);
        admobNetworkLoader.load(unitId, downloadCallback, admobActionListener);
    }

    public static void uploadClick(String pageId, String page_type, String unitId, String adLoadType, AbsRequest dspAd, SyncLoadParams params) {
        AdmobAnalyticsUploader.uploadAdClick(pageId, page_type, unitId, adLoadType, dspAd, params);
    }
}
