/*
 * Unpacks HttpResponse into code, headers and text for subclasses, and forwards handleException to
 * onException. Both run on the thread that delivers the OkHttp callback.
 */
package com.renvozo.grace.http.response;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.callback.HttpCallback;

import java.util.List;
import java.util.Map;

/** 以文本交付正文的回调 */
public abstract class TextResponseCallback extends HttpCallback {
    public abstract void onResponse(int code, Map<String, List<String>> headers, String text);

    public abstract void onException(HttpRequest request, Exception e);

    @Override
    public void handleResponse(HttpResponse response) {
        onResponse(response.getCode(), response.getHeaders(), response.getBody());
    }

    @Override
    public void handleException(HttpRequest request, Exception e) {
        onException(request, e);
    }
}
