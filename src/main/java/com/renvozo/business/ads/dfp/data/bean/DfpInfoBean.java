/*
 * Bean carrying one cached Dfp native ad entry for generators.
 */
package com.renvozo.business.ads.dfp.data.bean;

import com.renvozo.business.ads.core.bean.BaseBean;

/**
 * 生成器渲染用的 Dfp 广告数据
 */
public class DfpInfoBean extends BaseBean {
    public DfpCacheEntry dfpNativeAd;
}
