/*
 * Sends task requests through one lazily built OkHttp client shared by all tasks.
 * requestAsyncInternal collects parameters through getPostData and builds a GET or POST request
 * with an encoded app-info User-Agent header. It then enqueues the request with the OkHttp
 * callback taken from the given HttpCallback. getPostData lets the subclass add its parameters
 * before the common ones are added.
 */
package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.core.utils.ParamsHelper;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.callback.HttpCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class HttpClientTask<T> extends MtbHttpBaseTask<T> {
    public static final boolean DEBUG2 = com.renvozo.business.ads.utils.LogUtils.DEBUG;

    /**
     * Built once by getClient and then reused for every request, so all tasks share its
     * connections and dispatcher.
     */
    private static OkHttpClient client = null;

    protected HttpClientTask(String method, String path) {
        super(method, path);
    }

    /**
     * Double-checked creation under a class lock. The outer check skips locking once the client
     * exists; the inner check stops two threads that both saw null from each building a client.
     * Connect, read and write timeouts are 10 seconds each.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpClient.class) {
                if (client == null) {
                    client = new okhttp3.OkHttpClient.Builder()
                            .connectTimeout(10_000L, TimeUnit.MILLISECONDS)
                            .readTimeout(10_000L, TimeUnit.MILLISECONDS)
                            .writeTimeout(10_000L, TimeUnit.MILLISECONDS)
                            .followRedirects(true)
                            .followSslRedirects(true)
                            .retryOnConnectionFailure(true)
                            .addInterceptor(HttpClient.REDIRECT)
                            .build();
                }
            }
        }

        return client;
    }

    @Override
    protected void requestAsyncInternal(String method, String url, HttpCallback callback) {
        if (DEBUG2) {
            com.renvozo.business.ads.utils.LogUtils.d("HttpClientTask", "requestAsyncInternal() " +
                    "called with: method = [" + method + "], url = [" + url + "], callback = [" + callback + "]");
        }
        OkHttpClient client = getClient();
        Map<String, String> postData = getPostData();
        FormBody.Builder formBodyBuild = new FormBody.Builder();

        // Entries with a null key or value are left out of the form.
        for (Map.Entry<String, String> entry : postData.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                formBodyBuild.add(entry.getKey(), entry.getValue());
            }
        }

        // 构建请求.
        Request request;
        switch (method) {
            case "GET":
                // A GET carries no body, so the parameters gathered above are not sent on GET
                // requests.
                request = new Request.Builder()
                        .url(url)
                        .get()
                        .header("User-Agent", ParamsHelper.getEncodedAppInfo())
                        .build();
                break;
            case "POST":
                request = new Request.Builder()
                        .url(url)
                        .post(formBodyBuild.build())
                        .header("User-Agent", ParamsHelper.getEncodedAppInfo())
                        .build();
                break;
            default:
                // Method names are matched case-sensitively, so values such as "get" or "PUT" end
                // up here.
                throw new IllegalArgumentException("Unsupported method!");

        }
        // The callback must be non-null here; MtbAdsFilterTask and ApiHttpTask pass their own
        // instead of the one given to requestAsync.
        client.newCall(request).enqueue(callback.callback());
    }

    /**
     * 处理请求参数
     */
    protected Map<String, String> getPostData() {
        // Subclass parameters go in first and the common parameters after them, in a map created
        // with an initial capacity of 32.
        Map<String, String> params = new HashMap<>(32);
        getRequestParams(params);
        ParamsHelper.addCommonParams(params);
        if (DEBUG2) {
            com.renvozo.business.ads.utils.LogUtils.d("HttpClientTask", "requestAsyncInternal getPostData() called");
        }
        return params;
    }

}
