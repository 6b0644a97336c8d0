/*
 * Describes an ad request for one network position: it holds a position id and a TencentProperties
 * object, and from them it answers the base class's default page type, network id and sale type.
 * createRequest builds a separate request object that carries a clone of the properties together
 * with the same page id and position id.
 */
package com.renvozo.business.ads.tencent;

import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * @see AbsRequest
 */
public final class TencentRequest extends AbsRequest {

    private static final boolean DEBUG = LogUtils.isEnabled;

    private TencentProperties adRequest;

    private String posId;

    /**
     * Only clears the load callback; the position id and properties stay set.
     */
    public void destroy() {
        setAdLoadCallback(null);
    }

    public void setAdRequest(final TencentProperties adRequest) {
        this.adRequest = adRequest;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }


    @Override
    public void setPageId(final String pageId) {
        super.setPageId(pageId);
    }

    public TencentProperties getAdRequest() {
        return adRequest;
    }

    @Override
    public String getPageTypeDefault() {
        return "gdt";
    }

    @Override
    public String getAdNetworkIdDefault() {
        return posId;
    }

    /**
     * Returns the inherited class path name; for copies made by createRequest this is the fixed
     * path set there.
     */
    @Override
    public String getSaleTypeDefault() {
        return this.mClassPathName;
    }

    @Override
    public AbsRequest createRequest() {
        TencentRequest copyRequest = new TencentRequest();
        copyRequest.setClassPathName("com.renvozo.business.ads.tencent.Tencent");
        // If clone throws, the copy keeps a null adRequest and the failure shows only in the debug
        // log; the page id and position id are still copied after this block.
        if (adRequest != null) {
            try {
                copyRequest.setAdRequest((TencentProperties) adRequest.clone());
            } catch (CloneNotSupportedException e) {
                if (DEBUG) {
                    LogUtils.d("TencentRequest", "copyRequest() called, " +
                            "CloneNotSupportedException = " + e.toString());
                }
            }
        }
        copyRequest.setPageId(getPageId());
        copyRequest.setPosId(getAdNetworkIdDefault());
        return copyRequest;
    }
}
