/*
 * Request for own ads holding the context, position, request type and join id. The constructor
 * pushes the page id, page type, load callback and Meitu Dsp class path into the base request.
 * createRequest copies it with the current page id and load callback.
 */
package com.renvozo.business.ads.meitu;

import android.content.Context;

import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.dsp.AbsRequest;

/**
 * 自有广告（美图）的请求：广告位、所在页面、请求类型（"2" 为自定义原生页）与本次展示的 join id
 */
public class MeituRequest extends AbsRequest {
    private final Context context;
    private final String adPositionId;
    private final String requestType;
    private final String joinId;

    public MeituRequest(Context context, String adPositionId, String pageId, String requestType, String joinId, AdLoadCallback callback) {
        this.context = context;
        this.adPositionId = adPositionId;
        this.requestType = requestType;
        this.joinId = joinId;
        setPageId(pageId);
        // The request type also serves as the page type, so type "1" gives page type "1".
        setPageType(requestType);
        setAdLoadCallback(callback);
        setClassPathName("com.renvozo.business.ads.meitu.Meitu");
    }

    public Context getContext() {
        return context;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getJoinId() {
        return joinId;
    }

    public String getDspClassName() {
        return mClassPathName;
    }

    public String getDspName() {
        return getDspExactName();
    }

    /**
     * Package-private so Meitu can replace the load callback before rendering a native page.
     */
    void setCallback(AdLoadCallback callback) {
        setAdLoadCallback(callback);
    }

    @Override
    public String getPageTypeDefault() {
        return "meitu";
    }

    @Override
    public String getAdNetworkIdDefault() {
        return "mt_brand";
    }

    @Override
    public String getSaleTypeDefault() {
        return "mt-cpt";
    }

    @Override
    public AbsRequest createRequest() {
        return new MeituRequest(context, adPositionId, getPageId(), requestType, joinId, getAdLoadCallback());
    }
}
