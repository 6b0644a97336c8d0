/*
 * Holds one SDK setup's ad-slot configuration and turns slot ids into configured ad objects,
 * preload requests and yes/no checks. The constructor creates the startup lifecycle manager and
 * then runs init. init loads the business config through HWBusinessSDK.loadBusinessConfig and
 * builds the show helper and platform chooser from it. Most public methods call init again first,
 * which only reads a volatile flag once setup is done. Each ad getter looks up the AdSlot, passes
 * it with both helpers to a new ad object and attaches the global listener. loadRemoteData can
 * later replace mBusiness and push the new config into both helpers through
 * onRemoteBusinessLoaded.
 */
package com.renvozo.hwbusinesskit.core;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.renvozo.hwbusinesskit.core.ad.InterstitialAd;
import com.renvozo.hwbusinesskit.core.ad.MixAd;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.ad.ProtocolAd;
import com.renvozo.hwbusinesskit.core.ad.RewardedVideoAd;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.config.HWBusinessSPConfig;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.helper.RemoteConfigHelper;
import com.renvozo.hwbusinesskit.core.listener.FirebaseListener;
import com.renvozo.hwbusinesskit.core.listener.GlobalAdListener;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.manager.StartupHotCallback;
import com.renvozo.hwbusinesskit.core.manager.StartupLifecycleManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.library.application.BaseApplication;

/**
 * @Description SDK 执行入口
 */
public class HWBusinessExecutor {

    /**
     * Per instance, so a new executor (a second HWBusinessSDK.init) sets itself up. It is set only
     * after the business config and both helpers have been built, so a reader outside the lock never
     * sees it true before setup has finished.
     */
    private volatile boolean mIsInit;

    /**
     * Current slot configuration: first the local or default config from HWBusinessSDK, later
     * replaced by a successful remote fetch. Every lookup below checks it for null before use.
     */
    private Business mBusiness;
    /**
     * Null until setGlobalAdListener is called; each ad object receives the value held here at the
     * moment it is created.
     */
    private GlobalAdListener mGlobalAdListener;
    /**
     * Built once in init from the shared-preferences config and mBusiness, and refreshed through
     * updateData when a remote config arrives.
     */
    private AdSlotShowHelper mAdSlotShowHelper;
    /**
     * Picks the ad platform or manager for a slot; built and refreshed the same way as the show
     * helper.
     */
    private PlatformChooserHelper mPlatformChooserHelper;
    /**
     * Created in the constructor before init, so isFromInvoke and setStartHotAdCall work without
     * touching the business config.
     */
    private StartupLifecycleManager mStartupLifecycleManager;
    /**
     * Read by init and loadRemoteData to decide whether Google services are used, both for the
     * advertising id fetch and for remote config.
     */
    private MTHWBusinessConfig mSDKConfig;

    public HWBusinessExecutor(MTHWBusinessConfig sdkConfig) {
        // Must be assigned before init runs, because init passes it to the platform chooser and
        // checks it for Google service availability.
        mSDKConfig = sdkConfig;
        mStartupLifecycleManager = new StartupLifecycleManager();
        init();
    }

    /**
     * Returns true when whole seconds since lastTime reach the slot's threshold. Example: lastTime
     * 30,500 ms ago gives 30.5, truncated to 30; with a threshold of 30 the result is true. A
     * lastTime of 0 gives an elapsed time since the epoch, which meets any ordinary threshold.
     */
    private boolean checkDiffTime(AdSlot adSlot, long lastTime) {
        long time = System.currentTimeMillis();
        int diffSecond = (int) ((time - lastTime) / 1000f);
        return diffSecond >= adSlot.getDiffTimeSecond();
    }

    /**
     * Double-checked setup. The lock is the class object, so executors from separate
     * HWBusinessSDK.init calls set up one at a time.
     */
    private void init() {
        if (!mIsInit) {
            synchronized (HWBusinessExecutor.class) {
                if (!mIsInit) {
                    mBusiness = HWBusinessSDK.loadBusinessConfig();
                    final HWBusinessSPConfig spConfig = HWBusinessSPConfig.getInstance();
                    mAdSlotShowHelper = new AdSlotShowHelper(spConfig, mBusiness);
                    mPlatformChooserHelper = new PlatformChooserHelper(spConfig, mSDKConfig, mBusiness);
                    if (mSDKConfig.isGoogleServiceAvailable()) {
                        // Only starts a background task, so init does not wait for the advertising
                        // id; the flag below can be set before the id is known.
                        initGoogleAdvertisingInfo();
                    }
                    mIsInit = true;
                }
            }
        }
    }

    /**
     * Fetches the advertising id and limit-tracking flag on a fast background task and stores both
     * statically on MTHWBusinessConfig. Any exception is only logged, leaving those static values
     * as they were.
     */
    private void initGoogleAdvertisingInfo() {
        HwbThreadExecutor.executorFastTask(new AbsNamedRunnable("InitGAIDTask") {
            @Override
            public void execute() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(BaseApplication.getApplication());
                    MTHWBusinessConfig.setGaid(info.getId());
                    MTHWBusinessConfig.setIsLimitAdTrackingEnabled(info.isLimitAdTrackingEnabled());
                } catch (Exception e) {
                    TestLog.log(e);
                }
            }
        });
    }

    /**
     * Ensures setup, then hands the slot's interval bookkeeping to the show helper;
     * countIntervalTime and isReachIntervalTime below follow the same pattern.
     */
    public void clearIntervalTime(String adSlotId) {
        init();
        mAdSlotShowHelper.clearIntervalTime(adSlotId);
    }

    public void countIntervalTime(String adSlotId) {
        init();
        mAdSlotShowHelper.countIntervalTime(adSlotId);
    }

    /**
     * Falls back to 2 when there is no config or the id matches no slot, the same value
     * HWBusinessSDK returns before init.
     */
    public int getAdSlotMode(String adSlotId) {
        init();
        if (mBusiness == null) {
            return 2;
        }
        AdSlot globalAdSlot = mBusiness.getAdSlotById(adSlotId);
        if (globalAdSlot == null) {
            return 2;
        }
        return globalAdSlot.getMode();
    }

    /**
     * Still returns an ad object when the config or slot is missing; the ad's init then receives a
     * null slot. The native, mix and rewarded getters below follow the same pattern.
     */
    public InterstitialAd getInterstitialAd(String adSlotId) {
        init();
        AdSlot adSlot = null;
        if (mBusiness != null) {
            adSlot = mBusiness.getAdSlotById(adSlotId);
        }
        InterstitialAd interstitialAd = new InterstitialAd(adSlotId);
        interstitialAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);
        interstitialAd.setGlobalAdListener(mGlobalAdListener);
        return interstitialAd;
    }

    public MixAd getMixAd(String adSlotId) {
        init();
        AdSlot adSlot = null;
        if (mBusiness != null) {
            adSlot = mBusiness.getAdSlotById(adSlotId);
        }
        MixAd mixAd = new MixAd(adSlotId);
        mixAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);
        mixAd.setGlobalAdListener(mGlobalAdListener);
        return mixAd;
    }

    public NativeAd getNativeAd(String adSlotId) {
        init();
        AdSlot adSlot = null;
        if (mBusiness != null) {
            adSlot = mBusiness.getAdSlotById(adSlotId);
        }
        NativeAd nativeAd = new NativeAd(adSlotId);
        nativeAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);
        nativeAd.setGlobalAdListener(mGlobalAdListener);
        return nativeAd;
    }

    /**
     * Unlike the other getters, the protocol ad gets no slot id, no show helper and no global
     * listener.
     */
    public ProtocolAd getProtocolAd(String adSlotId) {
        init();
        AdSlot adSlot = null;
        if (mBusiness != null) {
            adSlot = mBusiness.getAdSlotById(adSlotId);
        }
        ProtocolAd protocolAd = new ProtocolAd();
        protocolAd.init(adSlot, mPlatformChooserHelper);
        return protocolAd;
    }

    public RewardedVideoAd getRewardedVideoAd(String adSlotId) {
        init();
        AdSlot adSlot = null;
        if (mBusiness != null) {
            adSlot = mBusiness.getAdSlotById(adSlotId);
        }
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(adSlotId);
        rewardedVideoAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);
        rewardedVideoAd.setGlobalAdListener(mGlobalAdListener);
        return rewardedVideoAd;
    }

    /**
     * False when there is no config, the slot is unknown, its switch is off, or the chooser has no
     * manager for it; otherwise the manager checks its cache against this slot.
     */
    public boolean hasCacheAd(String adSlotId) {
        init();
        if (mBusiness == null) {
            return false;
        }
        AdSlot adSlot = mBusiness.getAdSlotById(adSlotId);
        if (adSlot == null || !adSlot.isAd_switch()) {
            return false;
        } else {
            BaseAdManager adManager = mPlatformChooserHelper.getAdManager(adSlotId);
            return adManager != null && adManager.hasCacheAd(adSlot);
        }
    }

    /**
     * Open means the slot exists in the current config and its switch is on; no platform or cache
     * check is made.
     */
    public boolean isAdSlotOpen(String slotId) {
        init();
        if (mBusiness == null) {
            return false;
        }
        AdSlot adSlot = mBusiness.getAdSlotById(slotId);
        return adSlot != null && adSlot.isAd_switch();
    }

    /**
     * Skips init: it only needs the lifecycle manager, which the constructor creates.
     */
    public boolean isFromInvoke() {
        return mStartupLifecycleManager.isHotStartup();
    }

    /**
     * Cases in order: checking hot start during a cold start returns false before init. No config,
     * an unknown or switched-off slot, or no platform returns false with a log message. If hot
     * start is not checked, or the call comes from background, it returns true. Otherwise it
     * returns true when time since the last background meets the slot's threshold, or when the
     * last show time is 0. Example: threshold 30 s, backgrounded 10 s ago, earlier show recorded
     * gives false.
     */
    public boolean isNeedShowStartupAd(String slotId, boolean isCheckHost, boolean fromBackground) {
        String message;
        boolean isNeed = false;
        if (isCheckHost && !mStartupLifecycleManager.isHotStartup()) {
            // 冷启动
            return false;
        }

        init();
        if (mBusiness == null) {
            return false;
        }

        AdSlot adSlot = mBusiness.getAdSlotById(slotId);
        if (adSlot == null || !adSlot.isAd_switch()) {
            message = "判断开屏广告条件：AdSlot为空或者广告开关关闭";
        } else if (mPlatformChooserHelper.chooseAdPlatform(adSlot, null) == null) {
            message = "判断开屏广告条件：获取不到展示平台";
        } else {
            isNeed = true;
            if (!isCheckHost || fromBackground) {
                return true;
            }
            long lastBackTime = StartUpAdvertConfig.getInstance().getLastBackTime();
            boolean canShow = checkDiffTime(adSlot, lastBackTime);
            if (canShow) {
                message = "判断开屏广告条件，间隔时间是否满足：是";
            } else {
                TestLog.log("判断开屏广告条件，间隔时间是否满足：否");
                if (StartUpAdvertConfig.getInstance().getLastShowTime() == 0) {
                    message = "判断开屏广告条件，首次展示开屏广告";
                } else {
                    // Reads the last background time again and returns that check's result
                    // directly, skipping the final log line.
                    lastBackTime = StartUpAdvertConfig.getInstance().getLastBackTime();
                    canShow = checkDiffTime(adSlot, lastBackTime);
                    TestLog.log("判断开屏广告条件，不是切到首页情况下，间隔时间是否满足：" + canShow);
                    return canShow;
                }
            }
        }
        TestLog.log(message);
        return isNeed;
    }

    public boolean isReachIntervalTime(String adSlotId) {
        init();
        return mAdSlotShowHelper.isReachIntervalTime(adSlotId);
    }

    /**
     * Does nothing without Google services. The bundled default config, not mBusiness, is handed
     * to the remote loader; the success callback receives this executor explicitly.
     */
    public void loadRemoteData(Activity activity, FirebaseListener fetchListener) {
        if (!mSDKConfig.isGoogleServiceAvailable()) {
            return;
        }

        init();
        TestLog.log("远程配置开始拉取");

        try {
            RemoteConfigHelper.loadRemoteConfig(activity, HWBusinessSDK.loadDefaultBusiness(), mSDKConfig,
                    business -> onRemoteBusinessLoaded(this, business), fetchListener);
        } catch (Exception e) {
            // Catches only exceptions thrown while the fetch is being started; results arrive
            // through the callback.
            TestLog.log(e);
        }

        // Uses mBusiness as it is at this point, which is the remote config only if the callback
        // has already run.
        mPlatformChooserHelper.resetIfDayChanged(mBusiness);
    }

    /**
     * A null result leaves the current config and helpers untouched. Otherwise the field is
     * replaced first and then both helpers, so later lookups and helper state come from the same
     * config.
     */
    private static void onRemoteBusinessLoaded(HWBusinessExecutor executor, Business business) {
        if (business == null) {
            TestLog.log("远程配置拉取无效");
            return;
        }

        TestLog.logBusinessAds("远程配置拉取成功", business);
        executor.mBusiness = business;
        executor.mAdSlotShowHelper.updateData(business);
        executor.mPlatformChooserHelper.updateData(business);
    }

    /**
     * Unlike getNativeAd, this does nothing when there is no config; an id with no matching slot
     * still builds and preloads an ad with a null slot. isForce is passed through to preload.
     */
    public void preloadAdvert(String adSlotId, boolean isForce) {
        init();
        if (mBusiness == null) {
            return;
        }
        AdSlot adSlot = mBusiness.getAdSlotById(adSlotId);
        NativeAd nativeAd = new NativeAd(adSlotId);
        nativeAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);
        nativeAd.setGlobalAdListener(mGlobalAdListener);
        nativeAd.preload(isForce);
    }

    /**
     * Unlike the native, mix and rewarded preloads, this continues without a config and preloads
     * with a null slot.
     */
    public void preloadInterstitialAdvert(String adSlotId, boolean isForce) {
        init();
        AdSlot adSlot = null;
        if (mBusiness != null) {
            adSlot = mBusiness.getAdSlotById(adSlotId);
        }
        InterstitialAd interstitialAd = new InterstitialAd(adSlotId);
        interstitialAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);
        interstitialAd.setGlobalAdListener(mGlobalAdListener);
        interstitialAd.preload(isForce);
    }

    public void preloadMixAdvert(String adSlotId, boolean isForce) {
        init();
        if (mBusiness == null) {
            return;
        }
        AdSlot adSlot = mBusiness.getAdSlotById(adSlotId);
        MixAd mixAd = new MixAd(adSlotId);
        mixAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);
        mixAd.setGlobalAdListener(mGlobalAdListener);
        mixAd.preload(isForce);
    }

    public void preloadRewardedVideoAdvert(String adSlotId, boolean isForce) {
        init();
        if (mBusiness == null) {
            return;
        }
        AdSlot adSlot = mBusiness.getAdSlotById(adSlotId);

        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(adSlotId);
        rewardedVideoAd.init(adSlot, mPlatformChooserHelper, mAdSlotShowHelper);
        rewardedVideoAd.setGlobalAdListener(mGlobalAdListener);
        rewardedVideoAd.preload(isForce);
    }

    /**
     * Only ad objects created after this call receive the new listener.
     */
    public void setGlobalAdListener(GlobalAdListener adListener) {
        init();
        mGlobalAdListener = adListener;
    }

    public void setLocationCountryCode(String countryCode) {
        // Null or empty codes are ignored, so an earlier valid code is kept; the code is stored
        // statically and shared by every executor.
        if (!TextUtils.isEmpty(countryCode)) {
            MTHWBusinessConfig.setCountryCode(countryCode);
            TestLog.log("定位国家码设置为：" + countryCode);
        }
    }

    public void setStartHotAdCall(StartupHotCallback call) {
        if (mStartupLifecycleManager != null) {
            mStartupLifecycleManager.setStartHotAdCall(call);
        }
    }
}
