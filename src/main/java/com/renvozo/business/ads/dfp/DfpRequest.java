/*
 * Holds the settings for one DFP ad slot: a position id, unit ids for the dfp, dfp_tw, dfp_mo and
 * dfp_hk DSP names, a UI type, a circle-view flag and the Google AdRequest to load with.
 * createRequest copies these settings into a fresh instance through the nested DfpRequestBuilder,
 * whose build() attaches a new AdRequest. getUnitIdByDsp picks the unit id that matches the
 * request's exact DSP name. DfpPresenterHelper reads isCircleView from this class when drawing
 * icons.
 */
package com.renvozo.business.ads.dfp;

import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.utils.LogUtils;

public class DfpRequest extends AbsRequest {

    private static final boolean debug = LogUtils.isEnabled;

    /**
     * Stays null until DfpRequestBuilder.build() assigns it; no setter on this class sets it.
     */
    private AdRequest adRequest;

    private String dfpUnitId;
    private String dfpUiType;
    private String dfpTwUnitId;
    private String dfpMoUnitId;
    private String dfpHkUnitId;
    private String adPositionId;
    private boolean circleView;

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public void setDfpUnitId(String dfpUnitId) {
        this.dfpUnitId = dfpUnitId;
    }

    public void setCircleView(boolean circleView) {
        this.circleView = circleView;
    }

    public String getDfpUnitId() {
        return dfpUnitId;
    }

    public String getDfpUiType() {
        return dfpUiType;
    }

    public void setDfpUiType(String dfpUiType) {
        this.dfpUiType = dfpUiType;
    }

    public String getDfpTwUnitId() {
        return dfpTwUnitId;
    }

    @Override
    public String getPageTypeDefault() {
        return "dfp";
    }

    /**
     * The ad position id also serves as the default network id, so a request with no position id
     * returns null here.
     */
    @Override
    public String getAdNetworkIdDefault() {
        return adPositionId;
    }

    /**
     * mClassPathName is inherited. Requests made by DfpRequestBuilder have it set to the builder's
     * class path string, so that string becomes the default sale type.
     */
    @Override
    public String getSaleTypeDefault() {
        return mClassPathName;
    }

    /**
     * Builds a new DfpRequest instead of returning this one. The position id and circle flag are
     * always copied. Unit ids, UI type and page id are copied only when TextUtils.isEmpty reports
     * them as neither null nor empty, so a blank field stays null in the copy. Only the fields
     * listed here are passed to the builder.
     */
    @Override
    public AbsRequest createRequest() {
        DfpRequest.DfpRequestBuilder builder = new DfpRequest.DfpRequestBuilder();

        builder.withAdPositionId(adPositionId);
        builder.withCircleView(isCircleView());

        if (!TextUtils.isEmpty(getDfpUnitId())) {
            builder.withDfpUnitId(getDfpUnitId());
        }

        if (!TextUtils.isEmpty(getDfpUiType())) {
            builder.withDfpUiType(getDfpUiType());
        }

        if (!TextUtils.isEmpty(getDfpTwUnitId())) {
            builder.withDfpTwUnitId(getDfpTwUnitId());
        }

        if (!TextUtils.isEmpty(getDfpMoUnitId())) {
            builder.withDfpMoUnitId(getDfpMoUnitId());
        }

        if (!TextUtils.isEmpty(getDfpHkUnitId())) {
            builder.withDfpHkUnitId(getDfpHkUnitId());
        }

        if (!TextUtils.isEmpty(getPageId())) {
            builder.withPageId(getPageId());
        }

        // Logs this request's values, not the copy's, including the empty ones that were skipped.
        if (debug) {
            LogUtils.info("DfpRequest",
                       "dfp buildRequest: \nadPositionId : " + getAdNetworkIdDefault() + "\npageId : " + getPageId() +
                       "\ndfpUnitId : " + getDfpUnitId() + "\ndfpUiType : " + getDfpUiType() + "\ndfpTWUnitId : " +
                       getDfpTwUnitId() + "\ndfpMOUnitId : " + getDfpMoUnitId() + "\ndfpHKUnitId : " + getDfpHkUnitId() +
                       "\nisCircleView : " + isCircleView());
        }
        return builder.build();
    }

    public String getDfpMoUnitId() {
        return dfpMoUnitId;
    }

    public void setDfpTwUnitId(String dfpTwUnitId) {
        this.dfpTwUnitId = dfpTwUnitId;
    }

    public void setDfpMoUnitId(String dfpMoUnitId) {
        this.dfpMoUnitId = dfpMoUnitId;
    }

    public void setDfpHkUnitId(String dfpHkUnitId) {
        this.dfpHkUnitId = dfpHkUnitId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public String getDfpHkUnitId() {
        return dfpHkUnitId;
    }

    public boolean isCircleView() {
        return circleView;
    }

    /**
     * Matching ignores case: a DSP name of "DFP_TW" returns the TW unit id and "dfp" the main one.
     * Any other name, including null, returns an empty string.
     */
    public String getUnitIdByDsp() {
        String dsp = getDspExactName();
        if ("dfp_tw".equalsIgnoreCase(dsp)) {
            return getDfpTwUnitId();
        } else if ("dfp_mo".equalsIgnoreCase(dsp)) {
            return getDfpMoUnitId();
        } else if ("dfp".equalsIgnoreCase(dsp)) {
            return getDfpUnitId();
        } else if ("dfp_hk".equalsIgnoreCase(dsp)) {
            return getDfpHkUnitId();
        }
        return "";
    }

    /**
     * Each builder owns one DfpRequest created in its constructor. Every with-method changes that
     * object, and build() returns that same instance.
     */
    public static final class DfpRequestBuilder {
        DfpRequest request;
        AdRequest.Builder adRequestBuilder;

        public DfpRequestBuilder() {
            request = new DfpRequest();
            // The class path is set before any with-call, so getSaleTypeDefault on the built
            // request returns this string.
            request.setClassPathName("com.renvozo.business.ads.dfp.DFP");
        }

        public DfpRequestBuilder withAdPositionId(String adPositionId) {
            request.setAdPositionId(adPositionId);
            return this;
        }

        public DfpRequestBuilder withCircleView(boolean isCircleView) {
            request.setCircleView(isCircleView);
            return this;
        }

        /**
         * Creates a plain AdRequest with no extra settings on each call. Calling build() twice
         * returns the same request object with its adRequest replaced.
         */
        public DfpRequest build() {
            adRequestBuilder = new AdRequest.Builder();
            request.adRequest = adRequestBuilder.build();
            return request;
        }

        public DfpRequestBuilder withSaleType(String saleType) {
            request.setSaleType(saleType);
            return this;
        }

        public DfpRequestBuilder withPageType(String pageType) {
            request.setPageType(pageType);
            return this;
        }

        public DfpRequestBuilder withDfpUnitId(String dfpUnitId) {
            request.setDfpUnitId(dfpUnitId);
            return this;
        }

        public DfpRequestBuilder withDfpTwUnitId(String dfpTwUnitId) {
            request.setDfpTwUnitId(dfpTwUnitId);
            return this;
        }

        public DfpRequestBuilder withDfpMoUnitId(String dfpMoUnitId) {
            request.setDfpMoUnitId(dfpMoUnitId);
            return this;
        }

        public DfpRequestBuilder withDfpHkUnitId(String dfpHkUnitId) {
            request.setDfpHkUnitId(dfpHkUnitId);
            return this;
        }

        public DfpRequestBuilder withPageId(String pageId) {
            request.setPageId(pageId);
            return this;
        }

        public DfpRequestBuilder withDfpUiType(String dfpUiType) {
            request.setDfpUiType(dfpUiType);
            return this;
        }

        public DfpRequestBuilder withDspExactName(String dspExactName) {
            request.setDspExactName(dspExactName);
            return this;
        }
    }

    /**
     * Only clears the load callback; the unit ids, position id and AdRequest stay on the object.
     */
    public void destroy() {
        if (debug) {
            LogUtils.debug("DfpRequest", "destroy");
        }
        setAdLoadCallback(null);
    }

    @Override
    public String toString() {
        return "DfpRequest{" +
                "mAdRequest=" + adRequest +
                ", mDfpUnitId='" + dfpUnitId + '\'' +
                ", mDfpUIType='" + dfpUiType + '\'' +
                ", mDfpTWUnitId='" + dfpTwUnitId + '\'' +
                ", mDfpMOUnitId='" + dfpMoUnitId + '\'' +
                ", mDfpHKUnitId='" + dfpHkUnitId + '\'' +
                ", mAdPositionId=" + adPositionId +
                ", mIsCircleView=" + circleView +
                '}';
    }
}
