/*
 * Builder-style request description that build turns into an OkHttp Request.
 */
package com.renvozo.grace.http;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 一次 HTTP 请求：方法、地址和表单参数。未指定方法时以 POST 发送表单。
 */
public class HttpRequest {
    private final String method;
    private String url;
    private final FormBody.Builder form = new FormBody.Builder();

    public HttpRequest() {
        this("POST", null);
    }

    public HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HttpRequest addForm(String key, String value) {
        // A null value is sent as an empty field rather than failing.
        form.add(key, value == null ? "" : value);
        return this;
    }

    Request build() {
        Request.Builder builder = new Request.Builder().url(url);
        // GET sends no body and ignores form values. Every other method sends the form, even when
        // it is empty.
        return ("GET".equals(method) ? builder.get() : builder.method(method, form.build())).build();
    }
}
