/*
 * Singleton OkHttp wrapper for grace requests, with 10-second connect, read and write timeouts.
 * execute and enqueue both convert the HttpRequest and send it through REDIRECT. REDIRECT reads
 * redirectHost at call time, so a change applies to the next request. An absent or unparsable
 * system property leaves redirection off.
 */
package com.renvozo.grace.http;

import com.renvozo.grace.http.callback.HttpCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * grace 的 HTTP 客户端（OkHttp）。{@link #setRedirectHost} 设置后，每个请求的协议、主机和端口都换成该地址，路径和参数不变。
 */
public final class HttpClient {
    /** 系统属性 grace.redirect 给出初始的重定向地址 */
    private static volatile HttpUrl redirectHost = HttpUrl.parse(System.getProperty("grace.redirect", ""));

    /** 执行重定向的拦截器，其它直接使用 OkHttp 的客户端也可加入 */
    public static final Interceptor REDIRECT = chain -> {
        Request request = chain.request();
        // Read once into a local so a concurrent setRedirectHost cannot change it mid-rewrite.
        // Null leaves the request untouched.
        HttpUrl to = redirectHost;
        if (to != null) {
            // Only the scheme, host and port change. For a plain-http target on port 8080, an
            // https request keeps its path and query but uses http, the target host and port 8080.
            request = request.newBuilder().url(request.url().newBuilder()
                    .scheme(to.scheme()).host(to.host()).port(to.port()).build()).build();
        }
        return chain.proceed(request);
    };

    private static final HttpClient INSTANCE = new HttpClient();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(REDIRECT)
            .build();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** 例如 "http://127.0.0.1:8080"；null 取消重定向 */
    public static void setRedirectHost(String base) {
        // HttpUrl.get rejects a malformed base with IllegalArgumentException and leaves the
        // previous target in place.
        redirectHost = base == null ? null : HttpUrl.get(base);
    }

    /** 同步执行；传输失败时抛出 IOException，任何状态码都返回响应 */
    public HttpResponse execute(HttpRequest request) throws IOException {
        try (Response response = client.newCall(request.build()).execute()) {
            // The body is read fully into HttpResponse before the response closes.
            return new HttpResponse(response);
        }
    }

    /** 异步执行，结果交给 callback */
    public void enqueue(HttpRequest request, HttpCallback callback) {
        // OkHttp runs the adapted callback on its own worker thread.
        client.newCall(request.build()).enqueue(callback.callback());
    }
}
