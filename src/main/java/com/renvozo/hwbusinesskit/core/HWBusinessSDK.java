/*
 * Static facade for the ad SDK. init creates an HWBusinessExecutor, and most calls forward to it;
 * before init they return a fixed default (false, 2 or a bare ad object) or do nothing. The class
 * also caches two process-wide configs, the local business config and the bundled default, each
 * loaded once under double-checked locking. initPre warms Gson and the local config on background
 * tasks so a later init finds them ready. Calling init again replaces the executor but keeps the
 * cached configs.
 */
package com.renvozo.hwbusinesskit.core;

import android.app.Activity;

import androidx.annotation.WorkerThread;

import com.renvozo.hwbusinesskit.core.ad.InterstitialAd;
import com.renvozo.hwbusinesskit.core.ad.MixAd;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.ad.ProtocolAd;
import com.renvozo.hwbusinesskit.core.ad.RewardedVideoAd;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.helper.LocalConfigHelper;
import com.renvozo.hwbusinesskit.core.listener.FirebaseListener;
import com.renvozo.hwbusinesskit.core.listener.GlobalAdListener;
import com.renvozo.hwbusinesskit.core.manager.StartupHotCallback;
import com.renvozo.hwbusinesskit.core.mt.MTAdManager;
import com.renvozo.hwbusinesskit.core.mt.bean.HWBusinessMtAdCollection;
import com.renvozo.hwbusinesskit.core.utils.SingleInstanceUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.library.application.BaseApplication;

import java.io.InputStream;
import java.util.Collection;

/**
 * @Description SDK 入口
 */
public class HWBusinessSDK {
    /**
     * Local config, or the bundled default when no usable local file exists; loaded at most once
     * and never reset here, while the executor keeps its own copy that remote fetches replace.
     */
    private static volatile Business mBusiness;
    /**
     * Bundled default config; used as the fallback in getBusinessConfig and as the base handed to
     * the remote config loader.
     */
    private static volatile Business mDefaultBusiness;
    private static boolean mIsVip;
    /**
     * Null until init; every forwarding method checks it and falls back to a default when it is
     * null.
     */
    private static HWBusinessExecutor mHWBusinessExecutor;
    private static Collection<String> fbTestDevices;//fb测试设备id集合

    public static void clearIntervalTime(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.clearIntervalTime(adSlotId);
        }
    }

    @WorkerThread
    public static void clearMtAdData() {
        MTAdManager.clearMtAdData();
    }

    public static void countIntervalTime(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.countIntervalTime(adSlotId);
        }
    }

    /**
     * 强制预加载广告，不管之前是否已经缓存了
     */
    public static void forcePreloadAdvert(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadAdvert(adSlotId, true);
        }
    }

    /**
     * 强制预加载插屏广告，不管之前是否已经缓存了
     */
    public static void forcePreloadInterstitialAdvert(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadInterstitialAdvert(adSlotId, true);
        }
    }

    /**
     * 强制预加载混合广告，不管之前是否已经缓存了
     */
    public static void forcePreloadMixAdvert(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadMixAdvert(adSlotId, true);
        }
    }

    /**
     * 强制预加载激励视频广告，不管之前是否已经缓存了
     */
    public static void forcePreloadRewardedVideoAdvert(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadRewardedVideoAdvert(adSlotId, true);
        }
    }

    /**
     * Returns 2 before init, matching the executor's value for unknown slots.
     */
    public static int getAdSlotMode(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            return mHWBusinessExecutor.getAdSlotMode(adSlotId);
        }
        return 2;
    }

    /**
     * Tries the local config file first. A missing stream or a null parse result falls back to the
     * default config, loaded synchronously. When the local config works, the default is still
     * loaded on a slow background task so later remote loads find it cached.
     */
    private static Business getBusinessConfig() {
        Business business = null;
        InputStream is = LocalConfigHelper.loadLocalConfig(BaseApplication.getApplication());
        if (is != null) {
            business = LocalConfigHelper.parse(SingleInstanceUtil.getGson(), is);
            TestLog.logBusinessAds("本地配置读取成功", business);
        }
        if (business == null) {
            // 防止本地配置文件解析失败
            business = loadDefaultBusiness();
            TestLog.logBusinessAds("本地配置不可用，使用默认配置", business);
        } else {
            HwbThreadExecutor.executorSlowTask(new AbsNamedRunnable("LoadDefaultBusinessTask") {
                @Override
                public void execute() {
                    HWBusinessSDK.loadDefaultBusiness();
                }
            });
        }
        return business;
    }

    public static Collection<String> getFacebookTestDevices() {
        return fbTestDevices;
    }

    @Deprecated
    public static InterstitialAd getInterstitialAd(Activity activity, String adSlotId) {
        return getInterstitialAd(adSlotId);
    }

    /**
     * Before init, returns a bare ad object whose init was never called with a slot or helpers.
     */
    public static InterstitialAd getInterstitialAd(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            return mHWBusinessExecutor.getInterstitialAd(adSlotId);
        }
        return new InterstitialAd(adSlotId);
    }

    public static MixAd getMixAd(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            return mHWBusinessExecutor.getMixAd(adSlotId);
        }
        return new MixAd(adSlotId);
    }

    public static NativeAd getNativeAd(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            return mHWBusinessExecutor.getNativeAd(adSlotId);
        }
        return new NativeAd(adSlotId);
    }

    public static ProtocolAd getProtocolAd(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            return mHWBusinessExecutor.getProtocolAd(adSlotId);
        }
        return new ProtocolAd();
    }

    public static RewardedVideoAd getRewardedVideoAd(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            return mHWBusinessExecutor.getRewardedVideoAd(adSlotId);
        }
        return new RewardedVideoAd(adSlotId);
    }

    public static boolean hasCacheAd(String adSlotId) {
        return mHWBusinessExecutor != null && mHWBusinessExecutor.hasCacheAd(adSlotId);
    }

    /**
     * Each call builds a new executor and replaces the old one. Construction runs while holding
     * the HWBusinessSDK class lock, the same lock loadBusinessConfig uses, so a background initPre
     * load and this setup load the config only once.
     */
    public static synchronized void init(MTHWBusinessConfig sdkConfig) {
        mHWBusinessExecutor = new HWBusinessExecutor(sdkConfig);
    }

    public static synchronized void init(boolean isDebug) {
        // Only the debug flag is set; every other option keeps the builder's default.
        init(new MTHWBusinessConfig.Builder().isDebug(isDebug).build());
    }

    /**
     * 预初始化SDK，加速后续SDK初始化
     */
    public static synchronized void initPre() {
        // Both tasks go to the fast executor with no ordering between them; loadBusinessConfig
        // fetches Gson itself, so it does not depend on the first task finishing.
        HwbThreadExecutor.executorFastTask(new AbsNamedRunnable("InitGsonTask") {
            @Override
            public void execute() {
                SingleInstanceUtil.getGson();
            }
        });
        HwbThreadExecutor.executorFastTask(new AbsNamedRunnable("loadLocalConfigTask") {
            @Override
            public void execute() {
                loadBusinessConfig();
            }
        });
    }

    public static boolean isAdSlotOpen(String slotId) {
        return mHWBusinessExecutor != null && mHWBusinessExecutor.isAdSlotOpen(slotId);
    }

    public static boolean isFromInvoke() {
        return mHWBusinessExecutor != null && mHWBusinessExecutor.isFromInvoke();
    }

    /**
     * Passes fromBackground as false, so when isCheckHot is set the elapsed-time check since the
     * last background applies.
     */
    public static boolean isNeedShowStartupAd(String slotId, boolean isCheckHot) {
        return mHWBusinessExecutor != null && mHWBusinessExecutor.isNeedShowStartupAd(slotId, isCheckHot, false);
    }

    /**
     * Passes fromBackground as true, which skips the elapsed-time check once the slot and platform
     * checks pass.
     */
    public static boolean isNeedShowStartupAdWhenBack(String slotId, boolean isCheckHot) {
        return mHWBusinessExecutor != null && mHWBusinessExecutor.isNeedShowStartupAd(slotId, isCheckHot, true);
    }

    public static boolean isReachIntervalTime(String adSlotId) {
        return mHWBusinessExecutor != null && mHWBusinessExecutor.isReachIntervalTime(adSlotId);
    }

    public static boolean isVip() {
        return mIsVip;
    }

    /**
     * Double-checked load on a volatile field. If getBusinessConfig returns null the field stays
     * null and the next call tries again.
     */
    static Business loadBusinessConfig() {
        if (mBusiness == null) {
            synchronized (HWBusinessSDK.class) {
                if (mBusiness == null) {
                    mBusiness = getBusinessConfig();
                }
            }
        }
        return mBusiness;
    }

    /**
     * Same double-checked pattern as loadBusinessConfig, on the same class lock. A null parse
     * result leaves the field null, so a later call retries.
     */
    static Business loadDefaultBusiness() {
        if (mDefaultBusiness == null) {
            synchronized (HWBusinessSDK.class) {
                if (mDefaultBusiness == null) {
                    InputStream is = LocalConfigHelper.loadDefaultLocalConfig(BaseApplication.getApplication());
                    mDefaultBusiness = LocalConfigHelper.parse(SingleInstanceUtil.getGson(), is);
                }
            }
        }
        return mDefaultBusiness;
    }

    public static void loadRemoteData(Activity activity) {
        if (mHWBusinessExecutor != null) {
            // Same as the overload below with no fetch listener.
            mHWBusinessExecutor.loadRemoteData(activity, null);
        }
    }

    public static void loadRemoteData(Activity activity, FirebaseListener fetchListener) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.loadRemoteData(activity, fetchListener);
        }
    }

    /**
     * Non-forced preload; the force variants above differ only in passing true.
     */
    public static void preloadAdvert(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadAdvert(adSlotId, false);
        }
    }

    public static void preloadInterstitialAdvert(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadInterstitialAdvert(adSlotId, false);
        }
    }

    public static void preloadMixAdvert(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadMixAdvert(adSlotId, false);
        }
    }

    public static void preloadRewardedVideoAdvert(String adSlotId) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.preloadRewardedVideoAdvert(adSlotId, false);
        }
    }

    public static void setFacebookTestDevices(Collection<String> facebookTestDevices) {
        HWBusinessSDK.fbTestDevices = facebookTestDevices;
    }

    public static void setGlobalAdListener(GlobalAdListener adListener) {
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.setGlobalAdListener(adListener);
        }
    }

    public static void setIsVip(boolean isVip) {
        mIsVip = isVip;
    }

    @WorkerThread
    public static void setLastShowTime(long time) {
        StartUpAdvertConfig.getInstance().setLastShowTime(time);
    }

    public static void setLocationCountryCode(String countryCode) {
        // Dropped before init, since the code is stored only through the executor.
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.setLocationCountryCode(countryCode);
        }
    }

    @WorkerThread
    public static void setMtAdData(HWBusinessMtAdCollection mtAdCollection) {
        MTAdManager.setMtData(mtAdCollection);
    }

    @WorkerThread
    public static void setStartHotAdCall(StartupHotCallback call) {
        // Dropped before init, because the callback is held by the executor's lifecycle manager.
        if (mHWBusinessExecutor != null) {
            mHWBusinessExecutor.setStartHotAdCall(call);
        }
    }
}
