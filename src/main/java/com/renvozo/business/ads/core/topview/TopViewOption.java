/*
 * Carries the ad data and sync-load parameters that TopViewManager.initData needs; the constructor
 * stores them without checks, and initData ends the flow when either one, or the AdIdxBean of the
 * parameters, is null.
 */
package com.renvozo.business.ads.core.topview;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;

/**
 * topview 初始化需要的参数
 */
public class TopViewOption {
    /**
     * 需要的广告数据信息
     */
    public AdDataBean adData;
    /**
     * 需要的同步加载策略
     */
    public SyncLoadParams loadParams;

    public TopViewOption(AdDataBean adData, SyncLoadParams syncLoadParams) {
        this.adData = adData;
        this.loadParams = syncLoadParams;
    }

    @Override
    public String toString() {
        return "TopViewOption{" +
                ", mAdDataBean=" + adData +
                ", mSyncloadParams=" + loadParams +
                '}';
    }
}
