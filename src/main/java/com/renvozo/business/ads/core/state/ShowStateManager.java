/*
 * Process-wide singleton holding whether the splash showed, plus two counters. The show flag is
 * volatile and written without locking by two equivalent setters. Both counters are read and
 * incremented under the instance lock, so increments from different threads are not lost.
 */
package com.renvozo.business.ads.core.state;

import android.app.Activity;

/**
 * 开屏展示状态与补量计数
 */
public class ShowStateManager {
    private volatile boolean showState;
    private int adDataSupplyCount;
    private int preImpressionCount;

    private static final ShowStateManager INSTANCE = new ShowStateManager();

    public static ShowStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * 记录开屏是否展示成功
     */
    public void recordShowSuccess(boolean success) {
        showState = success;
    }

    public void setShowState(boolean showState) {
        this.showState = showState;
    }

    public synchronized void increaseAdDataSupplyCount() {
        adDataSupplyCount++;
    }

    public synchronized int getAdDataSupplyCount() {
        return adDataSupplyCount;
    }

    public synchronized void increasePreImpressionCount() {
        preImpressionCount++;
    }

    public synchronized int getPreImpressionCount() {
        return preImpressionCount;
    }

    /**
     * 需要展示开屏时的回调
     */
    public interface OnShowAdsListener {
        /**
         * The two int arguments are passed through as given; nothing here interprets them.
         */
        void onShowAds(Activity activity, int isSupplyQuantity, int adDataSupplyTimes);
    }
}
