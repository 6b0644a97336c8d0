/*
 * Interstitial form of BaseAd. init wires in the slot and helpers, preload fetches an ad through
 * the chosen platform's manager, and show chooses a platform again and asks it to display.
 * BaseAd's retry hooks all map onto preload. After a successful show in cache mode, another
 * preload follows unless setIsReloadAfterShowed turned it off. One shown manager is kept at a
 * time, and show and destroy release it through destroyInterstitialAd before letting go of it.
 */
package com.renvozo.hwbusinesskit.core.ad;

import android.app.Activity;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.statistics.AnalyticsAgent;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetUtils;

/**
 * Description 插屏
 */
public class InterstitialAd extends BaseAd {
    /**
     * Read only by reloadWhenShowSuccess, which BaseAd calls only for cache-mode slots.
     */
    private boolean mIsReloadAfterShowed = true;

    public InterstitialAd(String adSlotId) {
        super(adSlotId);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The shown manager is released after the base class has dropped the listener and pending
        // callbacks.
        if (null != mShowedAdManager) {
            TestLog.log(mShowedAdManager + ":广告销毁");
            mShowedAdManager.destroyInterstitialAd();
            mShowedAdManager = null;
        }
    }

    /**
     * Must run before preload or show with an enabled slot, since both then call
     * mPlatformChooserHelper directly.
     */
    public void init(AdSlot adSlot, PlatformChooserHelper platformChooserHelper,
                     AdSlotShowHelper adSlotShowHelper) {
        this.mAdSlot = adSlot;
        this.mPlatformChooserHelper = platformChooserHelper;
        this.mAdSlotShowHelper = adSlotShowHelper;
    }

    public boolean isPrepared() {
        // Uses the last chosen mBaseAdManager without choosing again, so this stays false until
        // some call has chosen a platform.
        return mAdSlot != null && mBaseAdManager != null && mBaseAdManager.hasCacheAd(mAdSlot);
    }

    /**
     * @deprecated use preload
     */
    @Deprecated
    public void load() {
        preload();
    }

    /**
     * 仅当为【预加载缓存模式】，且当前广告平台允许时，才可加载
     */
    public void preload() {
        preload(false);
    }

    /**
     * Checks run in a fixed order: VIP, slot with the interstitial type, switch, cache mode, then
     * NetUtils.getNetworkStatus must return 1, otherwise the branch logged as network unavailable
     * is taken. Passing ignore skips the cache-mode and canPreload checks only.
     */
    public void preload(final boolean ignore) {
        TestLog.log("开始预加载广告：" + mAdSlotId);
        if (isVip()) {
            TestLog.log("预加载停止，VIP用户无商业化广告：" + mAdSlotId);
        } else if (null == mAdSlot || !mAdSlot.containsType("interstitial")) {
            TestLog.log("预加载停止，没有对应广告位：" + mAdSlotId);
        } else if (!mAdSlot.isAd_switch()) {
            TestLog.log("预加载停止，广告位开关未打开：" + mAdSlotId);
        } else if (!ignore && mAdSlot.getMode() != 1) {
            TestLog.log("预加载停止，该广告位是非缓存模式：" + mAdSlotId);
        } else if (NetUtils.getNetworkStatus(BaseApplication.getApplication()) == 1) {
            mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
            if (null != mBaseAdManager) {
                TestLog.log("平台Mananger：" + mBaseAdManager
                        + " 平台展示的广告类型：" + mBaseAdManager.getPlatformAdType());
                if (!ignore && !mBaseAdManager.canPreload()) {
                    TestLog.log(mBaseAdManager.getPlatformName() + "平台禁止预加载，预加载停止：" + mAdSlotId);
                } else {
                    mBaseAdManager.preloadInterstitialAd(BaseApplication.getApplication());
                }
            } else {
                TestLog.log("异常，加载广告失败，获取不到展示平台：" + mAdSlotId);
            }
        } else {
            TestLog.log("预加载失败，网络不可用：" + mAdSlotId);
        }
    }

    @Override
    protected void reloadWhenPreloadFailed() {
        // The current platform's preload permission becomes the ignore flag: when it allows
        // preloading, the mode and canPreload checks are skipped, so even a non-cache slot
        // retries.
        preload(isCurrentPlatformPreloadAllowed());
    }

    @Override
    protected void reloadWhenShowSuccess() {
        // Plain preload keeps every check, so a non-cache slot or a platform that forbids
        // preloading stops here.
        if (mIsReloadAfterShowed) {
            preload();
        }
    }

    @Override
    protected void reshowWhenLoadFailed() {
        // Retries a failed load or show the same way as a failed preload.
        preload(isCurrentPlatformPreloadAllowed());
    }

    /**
     * 显示成功后是否重新加载广告，默认为 true
     */
    public void setIsReloadAfterShowed(boolean isLoadAfterShowed) {
        this.mIsReloadAfterShowed = isLoadAfterShowed;
    }

    public void show() {
        show(null);
    }

    public void show(Activity activity) {
        show(activity, true);
    }

    public void show(Activity activity, boolean isLog) {
        TestLog.log("开始展示广告：" + mAdSlotId);
        // VIP users get neither a listener callback nor an analytics event.
        if (isVip()) {
            TestLog.log("展示广告停止，VIP用户无商业化广告：" + mAdSlotId);
            return;
        }

        // For slot "s1" this logs "s1_show_req" before any slot check.
        if (isLog) {
            AnalyticsAgent.logEvent(mAdSlotId + "_show_req");
        }
        // The request time is stored even if the slot later turns out missing or switched off.
        StartUpAdvertConfig.getInstance().setAdDoLoadTime(mAdSlotId, System.currentTimeMillis());
        // The codes 1007, 1004 and 1008 go straight to onFailed and skip adShowFailed's analytics.
        if (null == mAdSlot || !mAdSlot.containsType("interstitial")) {
            TestLog.log("展示广告停止，没有对应广告位：" + mAdSlotId);
            if (null != mOnAdListener) {
                mOnAdListener.onFailed(1007);
            }
        } else if (!mAdSlot.isAd_switch()) {
            TestLog.log("展示广告停止，广告位开关未打开：" + mAdSlotId);
            if (null != mOnAdListener) {
                mOnAdListener.onFailed(1004);
            }
        } else {
            // The previous interstitial is destroyed before a new platform is chosen, so at most
            // one shown manager is held.
            if (null != mShowedAdManager) {
                TestLog.log(mShowedAdManager + ":广告销毁");
                mShowedAdManager.destroyInterstitialAd();
                mShowedAdManager = null;
            }
            mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
            if (null != mBaseAdManager) {
                TestLog.log("平台Mananger：" + mBaseAdManager
                        + " 平台展示的广告类型：" + mBaseAdManager.getPlatformAdType());
                // With a null activity the manager keeps whatever activity it already had.
                if (activity != null) {
                    mBaseAdManager.setCurrentActivity(activity);
                }
                // The result arrives asynchronously through mAdManagerListener, which may fall
                // back to other platforms.
                mBaseAdManager.showInterstitialAd(BaseApplication.getApplication());
            } else {
                TestLog.log("异常，展示广告失败，获取不到展示平台：" + mAdSlotId);
                if (null != mOnAdListener) {
                    mOnAdListener.onFailed(1008);
                }
            }
        }
    }

}
