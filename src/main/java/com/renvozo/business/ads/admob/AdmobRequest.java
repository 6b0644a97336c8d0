/*
 * Holds the parameters of one AdMob request: unit id, ui type, ad position, ad type and a built
 * Google AdRequest. Instances come from AdmobRequestBuilder, whose build step creates the
 * AdRequest and adds a location when one is set. createRequest copies the current fields into a
 * fresh builder to produce a separate request. The default getters give the base AbsRequest its
 * page type, network id and sale type.
 */
package com.renvozo.business.ads.admob;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.utils.LogUtils;

public final class AdmobRequest extends AbsRequest {
    private static final boolean DEBUG = LogUtils.enabled;
    private String unitId;
    /**
     * build adds this to the AdRequest only when it is non-null.
     */
    private Location location;
    /**
     * Starts at 0 and changes only through the builder's setAdType.
     */
    private int adType = 0;
    private String uiType;
    private String mAdPositionId;
    private AdRequest adRequest;

    /**
     * 获取位置
     *
     * @return 获取位置
     */
    private Location getLocation() {
        return location;
    }

    @Override
    public String getPageTypeDefault() {
        return "admob";
    }

    @Override
    public String getAdNetworkIdDefault() {
        // The network id reported to the base class is the ad position id.
        return mAdPositionId;
    }

    @Override
    public String getSaleTypeDefault() {
        return mClassPathName;
    }

    public void setPositionId(String positionId) {
        mAdPositionId = positionId;
    }

    /**
     * 根据当前参数构建新的请求
     */
    @Override
    public AbsRequest createRequest() {
        // The position id is always copied, but each string is copied only when non-empty; for
        // example, a ui type of "" leaves the new request's ui type null.
        AdmobRequestBuilder builder = new AdmobRequestBuilder();
        builder.setPositionId(mAdPositionId);
        if (!TextUtils.isEmpty(getUnitId())) {
            builder.setUnitId(getUnitId());
        }
        if (!TextUtils.isEmpty(getUiType())) {
            builder.setUiType(getUiType());
        }
        if (!TextUtils.isEmpty(getPageId())) {
            builder.setPageId(getPageId());
        }
        // The ad type is copied unless it equals -4095, so the default 0 is copied.
        if (getAdType() != -4095) {
            builder.setAdType(getAdType());
        }
        if (DEBUG) {
            LogUtils.info("MtbAdMobRequest", "Admob=" + "mAdPositionId:" + mAdPositionId
                    + ",mPageId:" + getPageId()
                    + ",admobUnitId:" + getUnitId()
                    + ",admobUiType:" + getUiType()
                    + ",admobAdType:" + getAdType());
        }
        // build creates a fresh AdRequest, so the copy does not share this instance's AdRequest.
        return builder.build();
    }

    int getAdType() {
        return adType;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    public String getUiType() {
        return uiType;
    }

    /**
     * build uses this to attach the AdRequest it creates to the request.
     */
    static void setAdRequest(AdmobRequest request, AdRequest adRequest) {
        request.adRequest = adRequest;
    }

    /**
     * Returns null until build has run for this instance.
     */
    public AdRequest toAdRequest() {
        return adRequest;
    }

    /**
     * 销毁request
     */
    public void destroyRequest() {
        if (DEBUG) {
            LogUtils.debug("MtbAdMobRequest", "destroy");
        }
        // Only the load callback is cleared; the ids and ui type stay set, so createRequest still
        // works afterwards.
        setAdLoadCallback(null);
    }

    /**
     * MtbAdMobRequest 建造者类
     */
    public static final class AdmobRequestBuilder {
        /**
         * Kept after build, holding the builder that produced the attached AdRequest.
         */
        AdRequest.Builder adRequestBuilder;
        final AdmobRequest request;

        /**
         * 构造函数
         */
        public AdmobRequestBuilder() {
            // Each builder wraps a single request, and build returns that same instance, so
            // setters called after build change the returned request.
            request = new AdmobRequest();
            request.setClassPathName("com.renvozo.business.ads.admob.Admob");
        }

        AdmobRequestBuilder setAdType(int adType) {
            request.adType = adType;
            return this;
        }

        /**
         * 设置广告位
         * @param adPositionId 广告ID
         * @return the builder for chaining
         */
        public AdmobRequestBuilder setPositionId(String adPositionId) {
            request.setPositionId(adPositionId);
            return this;
        }

        /**
         * 生成AdRequest并设置到请求中
         *
         * @return the request that's constructed
         */
        public AdmobRequest build() {
            // A null location takes the plain branch; otherwise the location is set before
            // building the AdRequest.
            adRequestBuilder = request.getLocation() == null
                    ? new AdRequest.Builder()
                    : new AdRequest.Builder().setLocation(request.getLocation());
            AdmobRequest.setAdRequest(request, adRequestBuilder.build());
            return request;
        }

        /**
         * 设置admob的广告id
         * @param unitId
         *      所要映射的能获取广告的ID
         * @return 返回自身构造器
         */
        public AdmobRequestBuilder setUnitId(String unitId) {
            request.setUnitId(unitId);
            return this;
        }

        /**
         * 设置页面ID
         * @param pageId
         *      广告所在页面的ID
         * @return 返回自身构造器
         */
        AdmobRequestBuilder setPageId(String pageId) {
            request.setPageId(pageId);
            return this;
        }

        /**
         * 设置广告的样式
         * @param uiType
         *      广告的样式
         * @return 自身构造器
         */
        AdmobRequestBuilder setUiType(String uiType) {
            request.setUiType(uiType);
            return this;
        }
    }
}
