/*
 * Snapshot of an OkHttp response that stays usable after the response is closed.
 */
package com.renvozo.grace.http;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/** 已读完的响应：状态码、头和正文 */
public class HttpResponse {
    private final int code;
    private final Map<String, List<String>> headers;
    private final String body;

    public HttpResponse(Response response) throws IOException {
        code = response.code();
        headers = response.headers().toMultimap();
        // string() reads the whole body into memory and consumes it. This must therefore run
        // before the response closes, and only once per response.
        body = response.body() == null ? "" : response.body().string();
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }
}
