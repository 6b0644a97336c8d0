/*
 * Picks which ad platform serves each slot and holds one platform manager per slot. Rotation state
 * is kept in shared preferences: the next order, the shows of the current platform, per-day show
 * counts and the last reset day. Orders that failed in the current round are kept only in memory.
 * chooseAdPlatform scans from the stored order, or from 0 for waterfall slots, and skips failed or
 * capped orders; its manager overload turns that order into a manager and reuses one that still
 * holds an unexpired cache. The record and reset methods feed load and show results back, and
 * updateData and the daily reset restart rotation.
 */
package com.renvozo.hwbusinesskit.core.helper;

import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.bean.Platform;
import com.renvozo.hwbusinesskit.core.config.HWBusinessSPConfig;
import com.renvozo.hwbusinesskit.core.manager.AdManagerFactory;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 平台选择：
 * 非瀑布流按配置顺序轮播，当前平台展示满 show_times 次后轮到下一个；瀑布流每次从第一个平台开始。
 * 两种方式都跳过本轮加载失败的平台和当天已达 max_show_times 的平台，失败后依次顺延到后面的平台。
 * 每个广告位同时只保留一个平台 Manager，已有未过期缓存的 Manager 优先使用。
 */
public class PlatformChooserHelper {
    private final HWBusinessSPConfig mSpConfig;
    private final MTHWBusinessConfig mSDKConfig;
    private Business mBusiness;
    /**
     * Keyed by slot id; only the latest manager for each slot is held.
     */
    private final Map<String, BaseAdManager> mAdManagers = new HashMap<>();
    /**
     * Per slot, the orders that failed in the current round; they are not persisted, so a new
     * process starts with none.
     */
    private final Map<String, Set<Integer>> mFailedOrders = new HashMap<>();

    public PlatformChooserHelper(HWBusinessSPConfig spConfig, MTHWBusinessConfig sdkConfig, Business business) {
        mSpConfig = spConfig;
        mSDKConfig = sdkConfig;
        mBusiness = business;
    }

    private Set<Integer> failedOrders(AdSlot adSlot) {
        Set<Integer> set = mFailedOrders.get(adSlot.getAd_slot_id());
        if (set == null) {
            set = new HashSet<>();
            mFailedOrders.put(adSlot.getAd_slot_id(), set);
        }
        return set;
    }

    private static String countKey(String adSlotId, int order) {
        return "show_count_" + adSlotId + "_" + order;
    }

    /**
     * A max of 0 or less means no daily cap; otherwise the day's count for this order decides,
     * e.g. 3 shows against a max of 3 makes it unavailable.
     */
    private boolean isReachMaxShowTimes(AdSlot adSlot, int order) {
        int max = adSlot.getPlatform(order).getMaxShowTimes();
        return max > 0 && mSpConfig.getInt(countKey(adSlot.getAd_slot_id(), order)) >= max;
    }

    /**
     * @return 可用平台的位置，没有时为 -1
     */
    public synchronized int chooseAdPlatform(AdSlot adSlot) {
        // The daily reset runs first, so counts left from a previous day never block a platform.
        resetIfDayChanged(mBusiness);
        int size = adSlot.getPlatforms() == null ? 0 : adSlot.getPlatforms().size();
        // Waterfall slots always start at the first platform; rotating slots resume at the stored
        // order.
        int start = adSlot.isAd_waterfall() ? 0 : mSpConfig.getInt("order_" + adSlot.getAd_slot_id());
        Set<Integer> failed = failedOrders(adSlot);
        for (int i = 0; i < size; i++) {
            // Wraps around the list; e.g. start 2 with 3 platforms checks orders 2, 0, 1. With no
            // platforms the loop never runs and -1 is returned.
            int order = (start + i) % size;
            if (!failed.contains(order) && !isReachMaxShowTimes(adSlot, order)) {
                return order;
            }
        }
        return -1;
    }

    /**
     * 选择平台并返回其 Manager；平台模块不存在时记为失败并选择下一个
     */
    public synchronized BaseAdManager chooseAdPlatform(AdSlot adSlot, BaseAdManager.AdManagerListener listener) {
        String adSlotId = adSlot.getAd_slot_id();
        BaseAdManager adManager = mAdManagers.get(adSlotId);
        // While its cached ad is unexpired, the existing manager is returned even if rotation has
        // moved to another order.
        if (adManager == null || !adManager.hasCacheAd(adSlot)) {
            int order = chooseAdPlatform(adSlot);
            if (order < 0) {
                return null;
            }
            // A new manager is created only when the chosen order differs from the order of the
            // held manager.
            if (adManager == null || adManager.getPlatformOrder() != order) {
                Platform platform = adSlot.getPlatform(order);
                adManager = AdManagerFactory.createAdManager(platform.getPlatform(), platform.getType());
                if (adManager == null) {
                    // The order is marked failed before the retry, so the next pick skips it. The
                    // recursion ends after at most one step per platform and returns null once all
                    // orders are marked.
                    recordAdLoadFailed(adSlot, order);
                    return chooseAdPlatform(adSlot, listener);
                }
                adManager.init(adSlot, order, mSDKConfig);
                mAdManagers.put(adSlotId, adManager);
            }
        }
        // A null listener leaves the manager's current listener in place.
        if (listener != null) {
            adManager.setAdManagerListener(listener);
        }
        return adManager;
    }

    public synchronized BaseAdManager getAdManager(String adSlotId) {
        return mAdManagers.get(adSlotId);
    }

    public synchronized void removeAdManager(String adSlotId) {
        mAdManagers.remove(adSlotId);
    }

    /**
     * Unlike removeAdManager, this also destroys the manager's native and interstitial ads.
     */
    public synchronized void releaseAdManager(String adSlotId) {
        BaseAdManager adManager = mAdManagers.remove(adSlotId);
        if (adManager != null) {
            adManager.destroyNativeAd();
            adManager.destroyInterstitialAd();
        }
    }

    public synchronized void recordAdLoadFailed(AdSlot adSlot, int order) {
        failedOrders(adSlot).add(order);
    }

    /**
     * 所有平台都失败（或不可用）时返回 true，并开始新一轮
     */
    public synchronized boolean isAllPlatformLoadFailed(AdSlot adSlot) {
        // Any available order means the round is not over. Otherwise the failed set is cleared so
        // the next call starts a fresh round, while orders blocked by the daily cap stay blocked.
        if (chooseAdPlatform(adSlot) >= 0) {
            return false;
        }
        failedOrders(adSlot).clear();
        return true;
    }

    /**
     * 非瀑布流展示成功：计数，满 show_times 次后轮到下一个平台
     */
    public synchronized void recordAdShowed(AdSlot adSlot, int order) {
        Platform platform = adSlot.getPlatform(order);
        if (platform == null) {
            return;
        }
        String adSlotId = adSlot.getAd_slot_id();
        // "times_" counts shows of the current platform for the slot; e.g. with show_times 2, the
        // first show stores 1, and the second reaches 2, moves "order_" to (order+1) modulo the
        // list size and stores 0.
        int times = mSpConfig.getInt("times_" + adSlotId) + 1;
        if (times >= platform.getShow_times()) {
            mSpConfig.putInt("order_" + adSlotId, (order + 1) % adSlot.getPlatforms().size());
            times = 0;
        }
        mSpConfig.putInt("times_" + adSlotId, times);
        // Every show also counts toward the platform's daily cap and ends the current failure
        // round.
        recordAdHasShowTimes(adSlot, order);
    }

    /**
     * 记录平台当天的展示次数，并结束本轮失败记录
     */
    public synchronized void recordAdHasShowTimes(AdSlot adSlot, int order) {
        String key = countKey(adSlot.getAd_slot_id(), order);
        mSpConfig.putInt(key, mSpConfig.getInt(key) + 1);
        failedOrders(adSlot).clear();
    }

    /**
     * 瀑布流中 order 位置加载成功：之前失败的平台下次重新从头参与
     */
    public synchronized void resetAdShowTimesBefore(AdSlot adSlot, int order) {
        // Failures at or after the loaded order are kept; e.g. failed {0,1,3} with a success at 2
        // leaves {3}.
        failedOrders(adSlot).removeIf(o -> o < order);
    }

    /**
     * Clears the persisted order, current count and daily count of each listed platform, plus the
     * in-memory failures; the held manager is not touched here.
     */
    private void resetAdSlot(AdSlot adSlot) {
        String adSlotId = adSlot.getAd_slot_id();
        mSpConfig.putInt("order_" + adSlotId, 0);
        mSpConfig.putInt("times_" + adSlotId, 0);
        int size = adSlot.getPlatforms() == null ? 0 : adSlot.getPlatforms().size();
        for (int i = 0; i < size; i++) {
            mSpConfig.putInt(countKey(adSlotId, i), 0);
        }
        mFailedOrders.remove(adSlotId);
    }

    /**
     * 平台配置有变化的广告位重新开始轮播，并释放其 Manager
     */
    public synchronized void updateData(Business business) {
        if (business != null && business.getAds() != null) {
            for (AdSlot adSlot : business.getAds()) {
                AdSlot old = mBusiness == null ? null : mBusiness.getAdSlotById(adSlot.getAd_slot_id());
                // old is null when the slot was not in the previous Business.
                if (!adSlot.hasSamePlatform(old)) {
                    resetAdSlot(adSlot);
                    releaseAdManager(adSlot.getAd_slot_id());
                }
            }
        }
        mBusiness = business;
    }

    /**
     * 每天第一次使用时，各广告位从第一个平台重新轮播，当天展示次数清零
     */
    public synchronized void resetIfDayChanged(Business business) {
        Calendar calendar = Calendar.getInstance();
        // Day stamp of year*1000 plus the day of the year, e.g. day 45 of year Y gives Y*1000+45,
        // so a day never matches the same day of another year.
        int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        // When there is no business the day is not saved, so the reset is tried again on the next
        // call.
        if (mSpConfig.getInt("day") == today || business == null || business.getAds() == null) {
            return;
        }
        TestLog.log("日期变化，重置广告平台轮播");
        for (AdSlot adSlot : business.getAds()) {
            resetAdSlot(adSlot);
        }
        mSpConfig.putInt("day", today);
    }
}
