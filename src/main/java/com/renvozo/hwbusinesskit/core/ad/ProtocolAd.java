/*
 * Holds one ad slot and a platform chooser, so a caller can learn which platform should serve this
 * ad, read the slot's switch and link, and report a display. getCurrentPlatform asks the chooser
 * for a platform index and keeps it in mSelectedPlatformOrder. recordAdShowed later reports that
 * same index, so it does nothing until getCurrentPlatform has stored an index of 0 or more.
 */
package com.renvozo.hwbusinesskit.core.ad;

import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Platform;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;

import java.util.ArrayList;

/**
 * Protocol广告
 * <p>
 * 接入步骤：
 * 1.调用{@link ProtocolAd#init(AdSlot, PlatformChooserHelper)}
 * 2.调用{@link ProtocolAd#recordAdShowed()}
 */
public class ProtocolAd {
    private PlatformChooserHelper mPlatformChooserHelper; //初始化

    private AdSlot mAdSlot;
    /**
     * -1 means no platform has been chosen yet; each call to getCurrentPlatform that does not
     * throw replaces it.
     */
    private int mSelectedPlatformOrder = -1;


    /**
     * 获取当前渠道
     */
    public String getCurrentPlatform() {
        if (mPlatformChooserHelper == null || mAdSlot == null) {
            return "";
        }

        try {
            mSelectedPlatformOrder = mPlatformChooserHelper.chooseAdPlatform(mAdSlot);
        } catch (Exception e) {
            // The assignment above did not happen, so any earlier index stays stored and a later
            // recordAdShowed reports that earlier choice.
            return "";
        }

        ArrayList<Platform> platforms = mAdSlot.getPlatforms();
        // An index outside the platform list, or a null entry, gives an empty string rather than
        // an exception, but the index itself stays stored.
        if (platforms != null &&
                mSelectedPlatformOrder >= 0 && mSelectedPlatformOrder < platforms.size() &&
                platforms.get(mSelectedPlatformOrder) != null) {
            return platforms.get(mSelectedPlatformOrder).getPlatform();
        }
        return "";
    }

    /**
     * 获取link
     */
    public String getLink() {
        return mAdSlot != null ? mAdSlot.getLink() : null;
    }


    /**
     * 初始化
     */
    public void init(AdSlot adSlot, PlatformChooserHelper platformChooserHelper) {
        this.mAdSlot = adSlot;
        this.mPlatformChooserHelper = platformChooserHelper;
    }

    /**
     * Protocol广告位开关状态
     */
    public boolean isOpen() {
        return mAdSlot != null ? mAdSlot.isAd_switch() : false;
    }

    /**
     * 记录已展示
     */
    public void recordAdShowed() {
        if (mPlatformChooserHelper != null && mSelectedPlatformOrder > -1) {
            mPlatformChooserHelper.recordAdShowed(mAdSlot, mSelectedPlatformOrder);
        }
    }
}
