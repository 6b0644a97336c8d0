/*
 * Turns the shared request flow into typed JSON results. requestAsyncInternal ignores the callback
 * it receives and passes its own text callback to the parent. That callback parses the body into
 * the subclass's response class and routes the outcome to onSuccess or onError. Subclasses supply
 * the bean class, the parameters and both result handlers.
 */
package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.bean.ApiBaseBean;
import com.renvozo.business.ads.utils.JsonResolver;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.HttpCallback;
import com.renvozo.grace.http.response.TextResponseCallback;

import java.util.List;
import java.util.Map;

public abstract class ApiHttpTask<T extends ApiBaseBean> extends HttpClientTask<T> {
    /**
     * Epoch milliseconds taken just before each request is handed to the parent.
     */
    private long requestStartTime;

    protected ApiHttpTask(String method, String path) {
        super(method, path);
    }

    protected abstract void onSuccess(T response);

    protected abstract void onError(int errorCode, Exception e);

    @Override
    protected void requestAsyncInternal(String method, String url, HttpCallback callback) {
        if (DEBUG2) {
            LogUtils.d("HttpClientTask", "requestAsyncInternal() called with: method = [" + method + "], url = [" + url + "], callback = [" + callback + "]");
        }

        requestStartTime = System.currentTimeMillis();

        super.requestAsyncInternal(method, url, new TextResponseCallback() {
            @Override
            public void onResponse(int code, Map<String, List<String>> headers, String responseText) {
                if (DEBUG2) {
                    LogUtils.d("HttpClientTask", "requestAsyncInternal onResponse");
                }
                // A parse exception is swallowed here, so a body that fails to parse and a body
                // that parses to null both reach the same onError call with code -200. The HTTP
                // status code is not checked before parsing.
                T asyncRespondBean = null;
                try {
                    asyncRespondBean = JsonResolver.fromJson(responseText, getResponseClass());
                } catch (Exception e) {
                    if (DEBUG2) {
                        LogUtils.d("HttpClientTask", "requestAsyncInternal onResponse Exception = " + e.toString());
                    }
                }
                if (asyncRespondBean != null) {
                    onSuccess(asyncRespondBean);
                } else {
                    onError(-200, new com.google.gson.JsonParseException("json parase exception, result is null!"));
                }
            }

            @Override
            public void onException(HttpRequest call, Exception e) {
                if (DEBUG2) {
                    LogUtils.d("HttpClientTask", "requestAsyncInternal [onException] e = " + e);
                }
                // On transport failure the error code comes from the analytics constants, worked
                // out from the exception, and the exception itself is passed through unchanged.
                onError(MtbAnalyticConstants.AnalyticErrorCodes.getErrorCode(e), e);
            }
        });
    }

    /**
     * Target class used by JsonResolver.fromJson in the response callback.
     */
    protected abstract Class<T> getResponseClass();
}
