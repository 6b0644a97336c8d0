/*
 * Result of one prefetch: it keeps the load params plus either ad data or a dsp name, and lastTime
 * stamps its creation with System.currentTimeMillis(). The index, ad id and idea id are not stored
 * separately but read from the load params on each call, so they follow later changes to that
 * object.
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AdIdxBean;

/**
 * 一次预拉取的结果：美图广告带数据，SDK 广告带 dsp 名
 */
public class PrefetchInfo {
    private final SyncLoadParams adLoadParams;
    private final AdDataBean adDataBean;
    private final String dspName;
    private final long lastTime = System.currentTimeMillis();

    public PrefetchInfo(SyncLoadParams adLoadParams, AdDataBean adDataBean, String dspName) {
        this.adLoadParams = adLoadParams;
        this.adDataBean = adDataBean;
        this.dspName = dspName;
    }

    public SyncLoadParams getAdLoadParams() {
        return adLoadParams;
    }

    public AdIdxBean getAdIdxBean() {
        return adLoadParams.getAdIdxBean();
    }

    public String getAdId() {
        return adLoadParams.getAdId();
    }

    public String getAdIdeaId() {
        return adLoadParams.getAdIdeaId();
    }

    public String getDspName() {
        return dspName;
    }

    public AdDataBean getAdDataBean() {
        return adDataBean;
    }

    public long getLastTime() {
        return lastTime;
    }
}
