/*
 * Carries the settings for one ad load: the position id, whether the load is a prefetch or a
 * splash load, two supply counts, a wake type and an optional click callback. Only the position
 * id, the enabled flag and the click callback can change after construction, and adDataSupplyTimes
 * is final.
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.utils.LogUtils;

public class LoadOption {

    private static final boolean DEBUG = LogUtils.isEnabled;

    private String positionId;

    /**
     * Every load starts enabled, and only setEnabled can turn it off.
     */
    private boolean enabled = true;

    //是否开屏广告
    private boolean splash = false;

    //是否预加载
    private boolean prefetch;

    // 设置本地无缓存数据，需要补量的次数
    private int supplyQuantityTimes;
    /**
     * Fixed at construction. Like supplyQuantityTimes, it has no setter.
     */
    private final int adDataSupplyTimes;
    private int wakeType = 0;
    private MtbClickCallback clickCallback;

    public LoadOption(String positionId, boolean isPrefetch, boolean isSplash, int supplyQuantityTimes, int adDataSupplyTimes,
                      int wakeType) {
        this.positionId = positionId;
        this.prefetch = isPrefetch;
        splash = isSplash;
        this.supplyQuantityTimes = supplyQuantityTimes;
        this.adDataSupplyTimes = adDataSupplyTimes;
        this.wakeType = wakeType;
    }

    /**
     * This shorter form uses "-1" as the position id, the same placeholder AdIdxBean.position_id
     * starts with, and the real id can be set later through setPositionId. Only this constructor
     * logs its arguments.
     */
    public LoadOption(boolean isPrefetch, boolean isSplash, int supplyQuantityTimes, int adDataSupplyTimes,
                      int wakeType) {
        this("-1", isPrefetch, isSplash, supplyQuantityTimes, adDataSupplyTimes, wakeType);
        if (DEBUG) {
            LogUtils.log("LoadOption", "LoadOption() called with: isPrefetch = [" + isPrefetch + "], isSplash = [" + isSplash + "], supplyQuantityTimes = [" + supplyQuantityTimes + "], adDataSupplyTimes = [" + adDataSupplyTimes + "], wakeType = [" + wakeType + "]");
        }
    }

    /**
     * 设置广告的点击监听回调
     */
    public void setClickCallback(MtbClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPrefetch() {
        return prefetch;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSplash() {
        return splash;
    }

    public int getSupplyQuantityTimes() {
        return supplyQuantityTimes;
    }

    public int getAdDataSupplyTimes() {
        return adDataSupplyTimes;
    }

    public int getWakeType() {
        return wakeType;
    }

    public String getPositionId() {
        return positionId;
    }
}
