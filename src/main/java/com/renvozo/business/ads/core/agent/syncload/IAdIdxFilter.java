/*
 * Predicate over ad indexes: each strategy returns true for an index it accepts.
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.bean.AdIdxBean;

/**
 * 广告索引的筛选规则
 */
public interface IAdIdxFilter {
    boolean accept(AdIdxBean adIdxBean);
}
