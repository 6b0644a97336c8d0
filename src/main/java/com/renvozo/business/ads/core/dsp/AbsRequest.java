/*
 * Plain mutable holder for the page, network and sale parameters of one ad request, plus its load
 * callback. Each field starts at a fixed value and changes only through its setter. Subclasses
 * must supply the default values through the abstract get*Default methods and a new instance
 * through createRequest. toString prints every field except the callback.
 */
package com.renvozo.business.ads.core.dsp;

import com.renvozo.business.ads.core.callback.AdLoadCallback;

public abstract class AbsRequest {
    /**
     * Public and also settable through setClassPathName, so it can be written directly without the
     * setter.
     */
    public String mClassPathName;
    private String mPageId;
    private String mPageType = "1"; // Page Type
    /**
     * Stays -1 until setDataType is called.
     */
    private int mDataType = -1;
    private String mAdNetworkId = "mt_brand"; // Ad Network ID
    private String mSaleType = "mt-cpt"; // Sale Type
    private AdLoadCallback mAdLoadCallback;
    private String mDspExactName;

    /**
     * Protected, so only subclasses and classes in this package can attach the load callback;
     * getAdLoadCallback returns null until then.
     */
    protected void setAdLoadCallback(AdLoadCallback callback) {
        mAdLoadCallback = callback;
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    public void setDataType(int dataType) {
        mDataType = dataType;
    }

    public void setDspExactName(String dsp) {
        mDspExactName = dsp;
    }

    public abstract String getPageTypeDefault();

    protected void setPageType(String pageType) {
        mPageType = pageType;
    }

    public abstract String getAdNetworkIdDefault();

    public void setAdNetworkId(String id) {
        mAdNetworkId = id;
    }

    public abstract String getSaleTypeDefault();

    public void setSaleType(String saleType) {
        mSaleType = saleType;
    }

    /**
     * 创建一个request实例，子类自己实现
     */
    public abstract AbsRequest createRequest();

    public void setClassPathName(String classPathName) {
        mClassPathName = classPathName;
    }

    public String getDspExactName() {
        return mDspExactName;
    }

    public String getPageId() {
        return mPageId;
    }

    public String getPageType() {
        return mPageType;
    }

    public AdLoadCallback getAdLoadCallback() {
        return mAdLoadCallback;
    }

    public String getAdNetworkId() {
        return mAdNetworkId;
    }

    public String getSaleType() {
        return mSaleType;
    }

    public int getDataType() {
        return mDataType;
    }

    @Override
    public String toString() {
        return "AbsRequest{" +
                "mPageId='" + mPageId + '\'' +
                ", mPageType='" + mPageType + '\'' +
                ", mDataType=" + mDataType +
                ", mAdNetworkId='" + mAdNetworkId + '\'' +
                ", mSaleType='" + mSaleType + '\'' +
                ", mClassPathName='" + mClassPathName + '\'' +
                ", mDspExactName='" + mDspExactName + '\'' +
                '}';
    }
}
