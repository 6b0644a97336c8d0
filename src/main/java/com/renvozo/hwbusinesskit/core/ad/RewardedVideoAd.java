/*
 * Loads and plays a rewarded video for one ad slot and hands the actual loading and playback to a
 * platform manager picked by the chooser helper. preload and show check the same conditions in
 * order: the slot exists, its switch is on, the network status equals 1, and chooseAdPlatform
 * returns a manager. preload also requires cache mode unless told to skip that check. show reports
 * each failed check through adShowFailed with a code, while preload only logs and returns. Both
 * store the newly chosen manager in mBaseAdManager, so init must set the chooser helper before
 * either gets that far.
 */
package com.renvozo.hwbusinesskit.core.ad;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.statistics.AnalyticsAgent;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetUtils;

/**
 * 激励视频广告，用于加载，播放激励视频广告
 * <p>
 * 接入步骤：
 * 1.调用{@link RewardedVideoAd#init(AdSlot, PlatformChooserHelper, AdSlotShowHelper)}
 * 2.调用{@link RewardedVideoAd#preload()}或者调用{@link RewardedVideoAd#show()}
 * 3.调用{@link RewardedVideoAd#destroy()}销毁广告
 */
public class RewardedVideoAd extends BaseAd {


    public RewardedVideoAd(String adSlotId) {
        super(adSlotId);
    }

    /**
     * Retries display without logging another show request event; reshowWhenLoadFailed uses it
     * after a load failure.
     */
    private void reshow() {
        show(false);
    }

    /**
     * Releases only the manager of the ad already shown and clears the reference, so a second call
     * does nothing; mBaseAdManager is left in place.
     */
    public void destoryShowedAd() {
        if (mShowedAdManager != null) {
            TestLog.log(mShowedAdManager + ":广告销毁");
            mShowedAdManager.destroyNativeAd();
            mShowedAdManager = null;
        }
    }

    /**
     * After the base cleanup, calls the current loading manager and then releases the shown ad the
     * same way destoryShowedAd does.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mBaseAdManager != null) {
            mBaseAdManager.dontShowRewardedVideoAdAfterLoaded();
        }
        if (mShowedAdManager != null) {
            TestLog.log(mShowedAdManager + ":广告销毁");
            mShowedAdManager.destroyNativeAd();
            mShowedAdManager = null;
        }
    }

    /**
     * 初始化
     */
    public void init(AdSlot adSlot, PlatformChooserHelper platformChooserHelper, AdSlotShowHelper adSlotShowHelper) {
        this.mAdSlot = adSlot;
        this.mPlatformChooserHelper = platformChooserHelper;
        this.mAdSlotShowHelper = adSlotShowHelper;
    }

    /**
     * 预加载(缓存模式)
     */
    public void preload() {
        preload(false);
    }

    /**
     * 预加载(缓存模式或者记录为预加载)
     *
     * @param isCurrentPlatformPreloadAllowed 此参数为true时，不执行cache模式的校验
     */
    public void preload(boolean isCurrentPlatformPreloadAllowed) {
        TestLog.log("开始预加载广告：" + mAdSlotId);
        if (mAdSlot == null) {
            TestLog.log("预加载停止，没有对应广告位：" + mAdSlotId);
            return;
        }

        //没有打开广告位开关
        if (!mAdSlot.isAd_switch()) {
            TestLog.log("预加载停止，广告位开关未打开：" + mAdSlotId);
            return;
        }

        // With the flag false, only slots in MODE_CACHE preload; passing true skips this check.
        if (!isCurrentPlatformPreloadAllowed &&
                mAdSlot.getMode() != AdSlot.MODE_CACHE) {
            TestLog.log("预加载停止，该广告位是非缓存模式：" + mAdSlotId);
            return;
        }

        //没网
        if (NetUtils.getNetworkStatus(BaseApplication.getApplication()) != 1) {
            TestLog.log("预加载失败，网络不可用：" + mAdSlotId);
            return;
        }

        // 尝试获取展示广告的广告平台管理器
        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if (mBaseAdManager == null) {
            TestLog.log("异常，预加载广告失败，获取不到展示平台：" + mAdSlotId);
            return;
        }
        mBaseAdManager.preloadNativeAd();
    }

    /**
     * Retries with whatever isCurrentPlatformPreloadAllowed() returns as the flag that skips the
     * cache-mode check.
     */
    @Override
    protected void reloadWhenPreloadFailed() {
        preload(isCurrentPlatformPreloadAllowed());
    }

    /**
     * Left empty, so a shown rewarded video starts no automatic reload from this class.
     */
    @Override
    protected void reloadWhenShowSuccess() {

    }

    @Override
    protected void reshowWhenLoadFailed() {
        reshow();
    }

    /**
     * 播放
     */
    public void show() {
        // The public entry counts as a request and logs the _show_req event; internal retries
        // through reshow pass false.
        show(true);
    }

    /**
     * 播放
     */
    public void show(boolean isRequestEvent) {
        TestLog.log("开始展示广告：" + mAdSlotId);
        if (isRequestEvent) {
            AnalyticsAgent.logEvent(mAdSlotId + "_show_req");
        }

        // The load time is stamped before any check, so it is recorded even when the show fails
        // right after.
        StartUpAdvertConfig.getInstance().setAdDoLoadTime(mAdSlotId, System.currentTimeMillis());
        if (mAdSlot == null) {
            TestLog.log("展示广告停止，没有对应广告位：" + mAdSlotId);
            // Failure codes used here: 1007 for no slot, 1004 for the switch being off, 1003 for
            // no network, 1008 for no platform.
            adShowFailed(1007);
            return;
        }

        //没有打开广告位开关
        if (!mAdSlot.isAd_switch()) {
            TestLog.log("展示广告停止，广告位开关未打开：" + mAdSlotId);
            adShowFailed(1004);
            return;
        }

        //没网
        if (NetUtils.getNetworkStatus(BaseApplication.getApplication()) != 1) {
            TestLog.log("展示广告停止，网络不可用：" + mAdSlotId);
            adShowFailed(1003);
            return;
        }

        // 尝试获取展示广告的广告平台管理器
        mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
        if (mBaseAdManager == null) {
            TestLog.log("异常，展示广告失败，获取不到展示平台：" + mAdSlotId);
            adShowFailed(1008);
            return;
        }
        mBaseAdManager.showRewardedVideoAd();
    }
}
