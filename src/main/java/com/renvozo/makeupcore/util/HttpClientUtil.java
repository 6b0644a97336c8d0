/*
 * Lazily builds one shared OkHttp client with 10-second timeouts and the grace redirect
 * interceptor.
 */
package com.renvozo.makeupcore.util;

import com.renvozo.grace.http.HttpClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 应用共用的 OkHttp 客户端；带 grace 的重定向拦截器，所以 HttpClient.setRedirectHost 同样作用于它
 */
public class HttpClientUtil {

    private static OkHttpClient client;

    public static synchronized void init() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(HttpClient.REDIRECT)
                    .build();
        }
    }

    public static synchronized OkHttpClient getClient() {
        // Calling init here means callers need not call it first. Both methods lock the class, so
        // the client is built once.
        init();
        return client;
    }
}
