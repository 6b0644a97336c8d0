/*
 * Applies the same time checks as AdIdxList, but only to indexes marked as fallback; the fallback
 * flag is checked first.
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.bean.AdIdxBean;

/**
 * 兜底：标记为兜底且当前可用的索引
 */
public class FallbackLoadStrategy implements IAdIdxFilter {
    @Override
    public boolean accept(AdIdxBean adIdxBean) {
        return adIdxBean.isFallback() && adIdxBean.afterBeginTime() && adIdxBean.inUsableSegments();
    }
}
