/*
 * An abstract AbsRequest for third-party SDK ads that also reports its ad position id.
 */
package com.renvozo.business.ads.core.cpm.sdk;

import com.renvozo.business.ads.core.dsp.AbsRequest;

/**
 * 三方 SDK（百度）广告的请求：带所属的广告位
 */
public abstract class CpmRequest extends AbsRequest {
    public abstract String getAdPositionId();
}
