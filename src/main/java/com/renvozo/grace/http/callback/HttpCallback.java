/*
 * Bridges OkHttp's async callback to two abstract handlers. callback() builds a fresh adapter on
 * each call.
 */
package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 异步请求的回调：收到响应（任何状态码）走 handleResponse，传输失败走 handleException。
 */
public abstract class HttpCallback {
    public abstract void handleException(HttpRequest request, Exception e);

    public abstract void handleResponse(HttpResponse response);

    /** 供 OkHttp 使用的回调 */
    public Callback callback() {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The rebuilt HttpRequest carries only the method and URL, not the form values.
                handleException(new HttpRequest(call.request().method(), call.request().url().toString()), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse httpResponse;
                // Closing here releases the connection. A failure while reading the body goes to
                // handleException, like a transport error.
                try (Response r = response) {
                    httpResponse = new HttpResponse(r);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // Called outside the try, so an exception thrown by the handler is not reported as
                // a failure.
                handleResponse(httpResponse);
            }
        };
    }
}
