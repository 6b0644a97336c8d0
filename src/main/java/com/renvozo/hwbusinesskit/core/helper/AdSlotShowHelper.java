/*
 * Enforces a minimum gap between displays on one ad slot. countIntervalTime stores the current
 * time under a per-slot key, and clearIntervalTime resets it to 0. isReachIntervalTime compares
 * the elapsed time with interval_times of the slot in the current Business, which updateData
 * replaces.
 */
package com.renvozo.hwbusinesskit.core.helper;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.config.HWBusinessSPConfig;

/**
 * 广告位展示间隔：countIntervalTime 开始计时，经过广告位的 interval_times（毫秒）后才算到达
 */
public class AdSlotShowHelper {
    private final HWBusinessSPConfig mSpConfig;
    private Business mBusiness;

    public AdSlotShowHelper(HWBusinessSPConfig spConfig, Business business) {
        mSpConfig = spConfig;
        mBusiness = business;
    }

    private static String key(String adSlotId) {
        return "interval_start_" + adSlotId;
    }

    public void countIntervalTime(String adSlotId) {
        mSpConfig.putLong(key(adSlotId), System.currentTimeMillis());
    }

    public void clearIntervalTime(String adSlotId) {
        mSpConfig.putLong(key(adSlotId), 0);
    }

    /**
     * 未配置间隔、未计时或已清除的广告位视为已到达
     */
    public boolean isReachIntervalTime(String adSlotId) {
        AdSlot adSlot = mBusiness == null ? null : mBusiness.getAdSlotById(adSlotId);
        if (adSlot == null || adSlot.getInterval_times() == AdSlot.INVALID_INTERVAL_TIMES) {
            return true;
        }
        long start = mSpConfig.getLong(key(adSlotId));
        // A stored 0 means no timer is running, so the gap counts as reached; e.g. with interval
        // 30000, a start 20000 ms ago gives false and one 30000 ms ago gives true.
        return start == 0 || System.currentTimeMillis() - start >= adSlot.getInterval_times();
    }

    public void updateData(Business business) {
        mBusiness = business;
    }
}
