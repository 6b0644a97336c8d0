/*
 * Posts to the settings endpoint and passes a valid JSON reply to SettingsManager.saveCache before
 * notifying the caller's HttpCallback. getRequestParams puts a fresh random ad_join_id into the
 * parameters and keeps it for the failure report. The success report uses the id echoed in the
 * reply instead. Transport comes from HttpClientTask, to which this class supplies method, path,
 * parameters and a wrapping JsonCallback.
 */
package com.renvozo.business.ads.core.agent.settings;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.agent.HttpClientTask;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.HttpCallback;
import com.renvozo.grace.http.json.JsonCallback;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * API：获取setting接口
 *
 */

public class SettingsTask extends HttpClientTask<String> {
    /* 是否开启调试模式 */
    private static final boolean debug = LogUtils.isDebug;

    private static final String TAG = "SettingsTask";

    // setting 接口的请求方式和路径
    public SettingsTask() {
        super("POST", "/lua/advertv4/getsetting.json");
    }

    /**
     * Holds the id made in getRequestParams; the exception report reads it.
     */
    private String adJoinId;
    /**
     * 异步请求setting 接口
     */
    @Override
    protected void requestAsyncInternal(final String method, final String url, final HttpCallback callback) {
        if (debug) {
            LogUtils.d(TAG, "requestAsync url:" + url);
        }
        final long startTime = System.currentTimeMillis();

        // The wrapping callback reports each outcome through AdAnalytics with the start time.
        // Exceptions are reported with code 11005 and the local id. Every response is reported
        // with code 10000 and the reply's ad_join_id, or an empty string when there is no body;
        // this includes non-200 and error_code replies.
        super.requestAsyncInternal(method, url, new JsonCallback() {
                    @Override
                    public void onException(HttpRequest request, Exception e) {
                        // handle error
                        if (debug) {
                            LogUtils.v(TAG, "API settings response error : " + e.getMessage());
                        }
                        if (callback != null) {
                            // The request argument passed on is always null.
                            callback.handleException(null, e);
                        }
                        // 上报 setting 请求异常
                        AdAnalytics.logSettingsRequest(startTime, 11005, adJoinId);
                    }

                    @Override
                    public void onResponse(int httpCode, Map<String, List<String>> headers, JSONObject resp) {
                        // handle success
                        if (httpCode == HttpURLConnection.HTTP_OK && resp != null) {

                            // Success needs HTTP 200 and a non-null body without an error_code
                            // key. A 200 reply of {"error_code": 5} goes to handleException with
                            // the message "error_code 5".
                            if (!resp.has("error_code")) {
                                // Saving comes before handleResponse, so the new settings are in
                                // place when SettingsManager's callback clears its request flag.
                                handleSettingsResponse(resp.toString());
                                if (debug) {
                                    LogUtils.v(TAG, callback+"");
                                }
                                if (callback != null) {
                                    callback.handleResponse(null);
                                }
                            } else if (callback != null) {
                                callback.handleException(null, new Exception("error_code " + resp.optInt("error_code")));
                            }
                        } else {
                            if (debug) {
                                LogUtils.v(TAG, "API settings response failed : " + httpCode);
                            }
                            if (callback != null) {
                                callback.handleException(null, new Exception("http code " + httpCode));
                            }
                        }
                        // 上报 setting 请求结果
                        AdAnalytics.logSettingsRequest(startTime, 10000, resp!=null?resp.optString("ad_join_id"):"");

                    }

                }
        );

    }

    @Override
    protected void getRequestParams(Map<String, String> requestParams) {
        // A new UUID is made on each call, so each parameter build carries a distinct id.
        adJoinId = UUID.randomUUID().toString();
        requestParams.put("ad_join_id",adJoinId);
        if (debug) {
            LogUtils.v(TAG, requestParams.toString());
        }

    }

    /**
     * 持久化存储setting 接口数据
     *
     * @param result 接口返回的json字符串
     */
    protected void handleSettingsResponse(String result) {
        if (debug) {
            LogUtils.v(TAG, "getSettings response : " + result);
        }
        // Empty text is not passed to SettingsManager.
        if (!TextUtils.isEmpty(result)) {
            if (debug) {
                LogUtils.v(TAG, "doResponse, settingsBean is not null, save it to cache.");
            }

            SettingsManager.saveCache(result);
        }
    }
}
