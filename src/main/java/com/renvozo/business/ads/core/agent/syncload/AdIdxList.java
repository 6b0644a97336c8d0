/*
 * Filter for online loads that accepts an index once its begin time has passed and the current
 * time falls inside a usable segment.
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.bean.AdIdxBean;

/**
 * 有网时：已到开始时间且在可用时段内的索引
 */
public class AdIdxList implements IAdIdxFilter {
    @Override
    public boolean accept(AdIdxBean adIdxBean) {
        return adIdxBean.afterBeginTime() && adIdxBean.inUsableSegments();
    }
}
