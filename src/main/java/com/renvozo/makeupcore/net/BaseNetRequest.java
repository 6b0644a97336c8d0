/*
 * Sends a plain-text POST on the shared client and reports the outcome through a NetCallback on
 * the calling thread.
 */
package com.renvozo.makeupcore.net;

import com.renvozo.makeupcore.util.HttpClientUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步 POST 文本请求：2xx 时 onSuccess(响应体)，其它状态码或传输失败时 onFailure
 */
public class BaseNetRequest {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    protected void request(String url, String body, NetCallback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(TEXT, body)).build();
        // execute blocks, so this must run off the main thread. The try-with-resources closes the
        // response once the callback returns.
        try (Response response = HttpClientUtil.getClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                callback.onSuccess(response.body().string());
            } else {
                callback.onFailure();
            }
        } catch (IOException e) {
            callback.onFailure();
        }
    }
}
