/*
 * A request that carries a property set and a slot ID. Its page type is always "toutiao", its ad
 * network ID is the stored slot ID, and its sale type is the class path name field inherited from
 * the base class. createRequest builds an independent copy from these values.
 */
package com.renvozo.business.ads.toutiao;

import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 穿山甲 的 Request 类
 */
public final class ToutiaoRequest extends AbsRequest {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private static final String TAG = "ToutiaoRequest";

    private ToutiaoProperties properties;

    private String posId;

    public void setProperties(ToutiaoProperties properties) {
        this.properties = properties;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    @Override
    public void setPageId(String pageId) {
        super.setPageId(pageId);
    }

    public ToutiaoProperties getProperties() {
        return properties;
    }

    @Override
    public String getPageTypeDefault() {
        return "toutiao";
    }

    @Override
    public String getAdNetworkIdDefault() {
        return posId;
    }

    @Override
    public String getSaleTypeDefault() {
        return mClassPathName;
    }

    /**
     * 广告请求前的准备工作
     */
    public void prepare() {
        // Clears any load callback left from an earlier use before a new request is made.
        setAdLoadCallback(null);
    }

    /**
     * 深拷贝创建新 Request
     *
     * @return 创建一个独立的 Request 对象
     */
    @Override
    public AbsRequest createRequest() {
        // The copy gets a fixed class path name, cloned properties, this page ID and this slot ID.
        // The properties are left null when this request has none.
        final ToutiaoRequest request = new ToutiaoRequest();
        // 动态加载类的路径
        request.setClassPathName("com.renvozo.business.ads.toutiao.Toutiao");
        // 设置穿山甲 广告位的信息
        if (properties != null) {
            try {
                request.setProperties((ToutiaoProperties) properties.clone());
            } catch (CloneNotSupportedException e) {
                // A failed clone is only logged, so the copy goes on with null properties.
                if (DEBUG) {
                    LogUtils.d(TAG, "copyRequest() called, CloneNotSupportedException = " + e.toString());
                }
            }
        }
        request.setPageId(getPageId());
        // getAdNetworkIdDefault returns posId, so the copy keeps the same slot ID.
        request.setPosId(getAdNetworkIdDefault());
        return request;
    }
}
