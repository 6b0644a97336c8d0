/*
 * Immutable request holding the ad position, the Baidu position id and the ui type, which the
 * Baidu Dsp reads directly through the package-private fields. setClassPathName names the Baidu
 * class as the Dsp for this request.
 */
package com.renvozo.business.ads.baidu;

import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.cpm.sdk.CpmRequest;

/**
 * 百度广告的请求：广告位、百度的广告位 id 与模版类型
 */
public class BaiduRequest extends CpmRequest {
    final String adPositionId;
    final String posId;
    final String uiType;

    public BaiduRequest(String adPositionId, String posId, String uiType) {
        this.adPositionId = adPositionId;
        this.posId = posId;
        this.uiType = uiType;
        setClassPathName("com.renvozo.business.ads.baidu.Baidu");
    }

    @Override
    public String getAdPositionId() {
        return adPositionId;
    }

    @Override
    public String getPageTypeDefault() {
        return "baidu";
    }

    @Override
    public String getAdNetworkIdDefault() {
        // The ad position id doubles as the default ad network id.
        return adPositionId;
    }

    @Override
    public String getSaleTypeDefault() {
        return "share";
    }

    @Override
    public AbsRequest createRequest() {
        // The copy keeps all three ids and the page id, so it loads and renders like the original.
        BaiduRequest request = new BaiduRequest(adPositionId, posId, uiType);
        request.setPageId(getPageId());
        return request;
    }
}
