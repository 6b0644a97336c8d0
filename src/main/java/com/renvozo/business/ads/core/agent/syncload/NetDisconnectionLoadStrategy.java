/*
 * Offline filter that rejects SDK indexes and applies the same time checks. Only then does it look
 * up the local cache, and it accepts the index only when AdCacheUtils.checkAdData returns "1".
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.bean.AdIdxBean;

/**
 * 无网时：当前可用、非 SDK 且数据与素材都已缓存的索引
 */
public class NetDisconnectionLoadStrategy implements IAdIdxFilter {
    @Override
    public boolean accept(AdIdxBean adIdxBean) {
        return !adIdxBean.isSdk() && adIdxBean.afterBeginTime() && adIdxBean.inUsableSegments()
                && "1".equals(AdCacheUtils.checkAdData(adIdxBean.position_id, adIdxBean.ad_id, adIdxBean.idea_id,
                adIdxBean.getLruType()));
    }
}
