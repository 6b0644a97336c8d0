/*
 * Runs one ad slot across several ad platforms. A subclass picks a platform manager through
 * PlatformChooserHelper, and each manager it picks reports back through the single
 * mAdManagerListener held here. On a failure, that listener records it for the platform order and
 * calls a subclass retry hook while other platforms remain. It reports failure to the caller only
 * once the chooser says every platform has failed. Per-platform error codes gathered in
 * mStatisticsDatas become an analytics bundle when the slot fails. Query methods such as
 * hasCacheAd choose the platform again on each call and overwrite mBaseAdManager, and
 * onAdShowSuccess stores whichever manager was chosen last as mShowedAdManager.
 */
package com.renvozo.hwbusinesskit.core.ad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.helper.AdSlotShowHelper;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.listener.GlobalAdListener;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.statistics.AnalyticsAgent;
import com.renvozo.hwbusinesskit.core.statistics.StatisticsData;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 基础的广告Api
 */
public abstract class BaseAd {
    public static final String STYLE_BANNER = "banner";
    public static final String STYLE_POP_WINDOW = "pop_window";

    /**
     * 广告位 ID
     */
    protected String mAdSlotId;
    /**
     * 广告位对象
     */
    protected AdSlot mAdSlot;
    /**
     * 广告位展示互斥控制
     */
    protected AdSlotShowHelper mAdSlotShowHelper;
    /**
     * 平台获取分发管理
     */
    protected PlatformChooserHelper mPlatformChooserHelper;
    /**
     * 平台实际请求的 Manager
     */
    protected BaseAdManager mBaseAdManager;
    /**
     * 准备/展示时候的广告 Manager
     */
    protected BaseAdManager mShowedAdManager;
    /**
     * 广告回调
     */
    protected OnAdListener mOnAdListener;
    /**
     * Optional app-wide observer; it is told about request start, load success, show success and
     * click, but not about failures or close.
     */
    private GlobalAdListener mGlobalAdListener;
    /**
     * Bound to the main looper so the delayed onStop posted after a timed show runs on the UI
     * thread; destroy clears everything queued here.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 当前广告位下，各平台的广告加载状态信息
     */
    private List<StatisticsData> mStatisticsDatas = new ArrayList<>();
    /**
     * One listener instance is handed to every chooseAdPlatform call, so all managers chosen for
     * this slot report into the same failure bookkeeping and retry hooks.
     */
    protected BaseAdManager.AdManagerListener mAdManagerListener =
            new BaseAdManager.AdManagerListener() {
                @Override
                public void onAdPreloadFailed(final AdData adData, final int lastErrorCode,
                                              String errorMessage) {
                    // The failure is recorded and the slot's manager removed before
                    // isAllPlatformLoadFailed is asked, so that check already counts this
                    // platform.
                    mPlatformChooserHelper.recordAdLoadFailed(adData.getAdSlot(),
                            adData.getPlatformOrder());
                    mPlatformChooserHelper.removeAdManager(adData.getAdSlotId());
                    // Kept so adShowFailed can later report every platform's error code in one
                    // analytics bundle.
                    mStatisticsDatas.add(new StatisticsData(adData.getPlatform(),
                            adData.getSubPlatform(), lastErrorCode));
                    if (mPlatformChooserHelper.isAllPlatformLoadFailed(adData.getAdSlot())) {
                        if (null != mOnAdListener) {
                            // A preload that exhausts all platforms goes straight to onFailed with
                            // 1300, without the adShowFailed analytics event used by the load
                            // path.
                            mOnAdListener.onFailed(1300);
                        }
                    } else {
                        // Some platform is still untried, so the subclass decides how to retry;
                        // InterstitialAd preloads again.
                        reloadWhenPreloadFailed();
                    }
                    AnalyticsAgent.loadFailedStatistics(adData, lastErrorCode, errorMessage);
                }

                @Override
                public void onAdLoadFailed(final AdData adData, final int lastErrorCode,
                                           String errorMessage) {
                    mPlatformChooserHelper.recordAdLoadFailed(adData.getAdSlot(),
                            adData.getPlatformOrder());
                    mPlatformChooserHelper.removeAdManager(adData.getAdSlotId());
                    mStatisticsDatas.add(new StatisticsData(adData.getPlatform(),
                            adData.getSubPlatform(), lastErrorCode));
                    // Same fall-through as the preload path, but total failure goes through
                    // adShowFailed with 1002, which logs the slot's _sf_load_err event.
                    if (mPlatformChooserHelper.isAllPlatformLoadFailed(adData.getAdSlot())) {
                        //所有平台加载失败
                        adShowFailed(1002);
                    } else {
                        reshowWhenLoadFailed();
                    }
                    AnalyticsAgent.loadFailedStatistics(adData, lastErrorCode, errorMessage);
                }

                @Override
                public void onAdLoadSuccess(final AdData adData) {
                    final AdSlot adSlot = adData.getAdSlot();
                    // adSlot is null-checked here before it is read.
                    if (null != adSlot && adSlot.isAd_waterfall()) {
                        //如果是瀑布流时，需要把流程往后推一次
                        mPlatformChooserHelper.resetAdShowTimesBefore(adSlot, adData.getPlatformOrder());
                    }
                    if (null != mOnAdListener) {
                        mOnAdListener.onLoaded(adData.getPlatform());
                    }
                    if (mGlobalAdListener != null) {
                        mGlobalAdListener.onLoaded(adData);
                    }
                    AnalyticsAgent.loadSuccessStatistics(adData);
                }

                @Override
                public void onAdStartRequest(final AdData adData) {
                    TestLog.log("开始请求广告：" + adData.getAdSlotId() + "；平台：" + adData.getPlatform());

                    if (mGlobalAdListener != null) {
                        mGlobalAdListener.onStartRequest(adData);
                    }
                    AnalyticsAgent.loadRequestStatistics(adData);
                }

                @Override
                public void onAdShowFailed(final AdData adData, final int lastErrorCode) {
                    mPlatformChooserHelper.recordAdLoadFailed(adData.getAdSlot(),
                            adData.getPlatformOrder());
                    mPlatformChooserHelper.removeAdManager(adData.getAdSlotId());
                    // Show failures advance the chooser the same way but are not added to
                    // mStatisticsDatas, and the platform's own error code is forwarded.
                    if (mPlatformChooserHelper.isAllPlatformLoadFailed(adData.getAdSlot())) {
                        adShowFailed(lastErrorCode);
                    } else {
                        reshowWhenLoadFailed();
                    }
                }

                @Override
                public void onAdShowSuccess(AdData adData) {
                    TestLog.log("展示成功：" + adData.getAdSlotId() + "；平台: " + adData.getPlatform());
                    // The manager most recently chosen becomes the shown one, so a subclass can
                    // release it on the next show or on destroy.
                    mShowedAdManager = mBaseAdManager;
                    final AdSlot adSlot = adData.getAdSlot();
                    // Non-waterfall slots move the show on to the next order, and waterfall slots
                    // count shows for that order instead.
                    if (!adSlot.isAd_waterfall()) {
                        //非瀑布流，则记录展示顺延
                        mPlatformChooserHelper.recordAdShowed(adSlot, adData.getPlatformOrder());
                    } else {
                        //瀑布流，则记录展示次数
                        mPlatformChooserHelper.recordAdHasShowTimes(adSlot, adData.getPlatformOrder());
                    }
                    // The slot's manager is removed after a successful show as well as after
                    // failures.
                    mPlatformChooserHelper.removeAdManager(adData.getAdSlotId());
                    if (null != mOnAdListener) {
                        mOnAdListener.onShowed(adData);
                        if (adData.getShowTimeSecond() > 0) {
                            // Delay is in milliseconds, e.g. 5 seconds gives 5000. The method
                            // reference binds the listener when posted, so destroy removes the
                            // pending callback before it can reach a released listener.
                            mHandler.postDelayed(mOnAdListener::onStop, adData.getShowTimeSecond() * 1000);
                        }
                    }
                    if (mGlobalAdListener != null) {
                        mGlobalAdListener.onShowed(adData);
                    }
                    // For a slot id "s1" on platform "p", this logs event "s1_show_suc" with
                    // platform "p", and adds subPlatform only when it is non-empty.
                    Bundle bundle = new Bundle();
                    bundle.putString("platform", adData.getPlatform());
                    if (!TextUtils.isEmpty(adData.getSubPlatform())) {
                        bundle.putString("subPlatform", adData.getSubPlatform());
                    }
                    AnalyticsAgent.logEvent(adData.getAdSlotId() + "_show_suc", bundle);

                    // Mode 1 is the cache mode, so a shown cached ad is replaced by asking the
                    // subclass to load the next one.
                    if (adSlot.getMode() == 1) {
                        //缓存模式的广告位，展示成功后，重新加载
                        reloadWhenShowSuccess();
                    }
                }

                @Override
                public void onAdShowStop(AdData adData, int errorCode) {
                    // A stopped show is reported as failed with the given code and does not record
                    // the platform as failed, so it does not trigger a fallback to another
                    // platform.
                    adShowFailed(errorCode);
                }

                @Override
                public void onAdClick(AdData adData) {
                    TestLog.log("点击广告" + "：" + adData.getAdSlotId() + "；平台：" + adData.getPlatform());
                    if (mOnAdListener != null) {
                        mOnAdListener.onClick(adData);
                    }
                    if (mGlobalAdListener != null) {
                        mGlobalAdListener.onClick(adData);
                    }
                }

                @Override
                public void onAdClosed(AdData adData) {
                    TestLog.log("关闭广告" + "：" + adData.getAdSlotId() + "；平台：" + adData.getPlatform());
                    if (mOnAdListener != null) {
                        mOnAdListener.onClosed(adData.getPlatform());
                    }
                }


                @Override
                public void onAppWallShowSuccess(AdData adData) {
                    // Goes through the full show-success path first, so onShowed and the analytics
                    // fire before the extra onAppWallShowSuccess callback.
                    onAdShowSuccess(adData);
                    if (mOnAdListener != null) {
                        mOnAdListener.onAppWallShowSuccess(adData);
                    }
                }

                @Override
                public void onAddThirdPartyNativeAdView(AdData adData, View item) {
                    TestLog.log("通知页面回调");
                    if (mOnAdListener != null) {
                        mOnAdListener.onAddThirdPartyNativeAdView(adData, item);
                    }
                }

                @Override
                public void onRewardedCompleted() {
                    if (mOnAdListener != null) {
                        mOnAdListener.onRewardedCompleted();
                    }
                }
            };

    /**
     * Only the id is stored here; until a subclass sets mAdSlot and the helpers, the getters
     * return their defaults and the queries return false or "".
     */
    public BaseAd(String adSlotId) {
        this.mAdSlotId = adSlotId;
    }

    /**
     * 当前广告位下平台位置或加载失败了
     *
     * @param errorCode
     */
    protected void adShowFailed(final int errorCode) {
        // Each stored failure becomes one int entry keyed by platform, or platform_subPlatform,
        // with its error code; platform "a", sub "b" and code 3 give key "a_b" = 3. An empty key
        // is skipped, and a repeated key keeps the last code.
        Bundle bundle = new Bundle();
        for (StatisticsData statisticsData : mStatisticsDatas) {
            String platform = statisticsData.getPlatform();
            if (!TextUtils.isEmpty(statisticsData.getSubPlatform())) {
                platform += "_" + statisticsData.getSubPlatform();
            }
            if (!TextUtils.isEmpty(platform)) {
                bundle.putInt(platform, statisticsData.getLoadFailedErrorCode());
            }
        }
        String action;
        // The code picks the event name: 1001 gives "<slot>_sf_page_dis", 1002 gives
        // "<slot>_sf_load_err", and any other code, say 5, gives "<slot>_sf" with error_code 5 in
        // the bundle.
        if (errorCode == 1001) {
            action = mAdSlotId + "_sf_page_dis";
        } else if (errorCode == 1002) {
            action = mAdSlotId + "_sf_load_err";
        } else {
            bundle.putInt("error_code", errorCode);
            action = mAdSlotId + "_sf";
        }
        AnalyticsAgent.logEvent(action, bundle);
        // The listener hears the failure only after the analytics event is logged.
        if (null != mOnAdListener) {
            mOnAdListener.onFailed(errorCode);
        }
    }

    /**
     * 清除广告位展示时间控制
     */
    public void clearIntervalTime() {
        // Does nothing until a subclass has set mAdSlotShowHelper.
        if (null != mAdSlotShowHelper) {
            mAdSlotShowHelper.clearIntervalTime(mAdSlotId);
        }
    }

    /**
     * 开始计算广告位等待时间，用于等待时间的互斥控制
     */
    public void countIntervalTime() {
        if (null != mAdSlotShowHelper) {
            mAdSlotShowHelper.countIntervalTime(mAdSlotId);
        }
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Detaches the listener and drops pending callbacks; subclasses also release the manager that showed the ad.
        mHandler.removeCallbacksAndMessages(null);
        mOnAdListener = null;
    }

    /**
     * 获取广告位的展示形式
     *
     * @return 展示形式
     */
    public int getAdSlotMode() {
        // With no slot configured this reports mode 2, which is not the cache mode 1 used
        // elsewhere.
        return mAdSlot == null ? 2 : mAdSlot.getMode();
    }

    /**
     * 获取广告的样式
     *
     * @return 广告位的样式，没有广告位时为空字符串
     */
    public String getAdStyle() {
        if (null != mAdSlot) {
            return mAdSlot.getStyle();
        }
        return "";
    }

    /**
     * 获取广告位展示冷却时间
     *
     * @return 广告位展示冷却时间（秒）
     */
    public int getAdWaitTime() {
        // In seconds; 0 when no slot is set.
        return mAdSlot == null ? 0 : mAdSlot.getWaitTimeSecond();
    }

    /**
     * 获取当前的广告展示平台名称
     *
     * @return 广告展示平台名称
     */
    public String getCurrentPlatform() {
        if (null != mPlatformChooserHelper && null != mAdSlot) {
            // Side effect: the chosen manager replaces mBaseAdManager, which later show-success
            // handling treats as the shown manager.
            mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
            if (null != mBaseAdManager) {
                return mBaseAdManager.getPlatformName();
            }
        }
        return "";
    }

    /**
     * 是否有缓存
     *
     * @return 是否有缓存
     */
    public boolean hasCacheAd() {
        if (null != mPlatformChooserHelper && null != mAdSlot) {
            mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
            if (null != mBaseAdManager) {
                // For non-VIP users a cache on any chosen platform counts.
                if (isVip()) {
                    /* VIP 用户只认 mt 平台的缓存 */
                    return "mt".equals(mBaseAdManager.getPlatformName()) && mBaseAdManager.hasCacheAd(mAdSlot);
                }
                return mBaseAdManager.hasCacheAd(mAdSlot);
            }
        }
        return false;
    }

    /**
     * Like hasCacheAd, this chooses the platform again and stores it in mBaseAdManager before
     * asking it.
     */
    public boolean hasExpireAd() {
        if (null != mPlatformChooserHelper && null != mAdSlot) {
            mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
            if (null != mBaseAdManager) {
                return mBaseAdManager.hasExpireAd();
            }
        }
        return false;
    }

    /**
     * 当前的展示的广告位，下，平台是否允许执行预加载
     *
     * @return 当前的广告位，平台是否允许执行预加载
     */
    public boolean isCurrentPlatformPreloadAllowed() {
        if (null != mPlatformChooserHelper && null != mAdSlot) {
            mBaseAdManager = mPlatformChooserHelper.chooseAdPlatform(mAdSlot, mAdManagerListener);
            // Also reassigns mBaseAdManager; false when no platform can be chosen.
            return null != mBaseAdManager && mBaseAdManager.canPreload();
        }
        return false;
    }

    public boolean isOpen() {
        return mAdSlot != null && mAdSlot.isAd_switch();
    }

    /**
     * 检测广告位是否达到等待时间（多个广告位之间的展示互斥控制）
     *
     * @return 是否达到等待时间
     */
    public boolean isReachIntervalTime() {
        // Without a show helper this returns false, so the slot never counts as having reached its
        // interval.
        return mAdSlotShowHelper != null && mAdSlotShowHelper.isReachIntervalTime(mAdSlotId);
    }

    protected boolean isVip() {
        return HWBusinessSDK.isVip();
    }

    /**
     * 失败了重新加载
     */
    protected abstract void reloadWhenPreloadFailed();

    /**
     * 展示成功了重新加载
     */
    protected abstract void reloadWhenShowSuccess();

    /**
     * 清除广告在内存中的缓存，以方便垃圾回收
     */
    public void removeCache() {
        if (null != mPlatformChooserHelper) {
            // Releases by slot id through the chooser; mShowedAdManager is left as it is.
            mPlatformChooserHelper.releaseAdManager(mAdSlotId);
        }
    }

    /**
     * 加载或展示失败了重新展示
     */
    protected abstract void reshowWhenLoadFailed();

    /**
     * Stored only here; each listener callback checks it for null.
     */
    public void setGlobalAdListener(GlobalAdListener listener) {
        mGlobalAdListener = listener;
    }

    /**
     * 设置广告的展示状态回调
     *
     * @param onShowListener
     */
    public void setOnAdListener(OnAdListener onShowListener) {
        this.mOnAdListener = onShowListener;
    }

}
