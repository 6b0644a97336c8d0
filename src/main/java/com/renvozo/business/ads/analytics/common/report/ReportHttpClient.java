/*
 * Sends a BaseRequest body as an HTTP POST through OkHttp, trying at most three times and then
 * calling onSucceeded or onFailed on the request. The public request method first checks
 * GlobalAdConfig.isNetworkAllowed; when that is false nothing is sent and neither callback runs.
 * Each instance owns its own OkHttpClient, so ReportManager's two clients share no connection
 * state.
 */
package com.renvozo.business.ads.analytics.common.report;

import androidx.annotation.WorkerThread;

import com.renvozo.business.ads.analytics.common.BaseRequest;
import com.renvozo.business.ads.analytics.common.StatException;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.utils.ParamsHelper;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.grace.http.HttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ReportHttpClient {
    private static final boolean DEBUG = LogUtils.DEBUG;
    protected final OkHttpClient httpClient;

    protected ReportHttpClient() {
        if (DEBUG) {
            LogUtils.print("ReportHttpClient", "ReportHttpClient()");
        }
        // Built once per instance with the HttpClient.REDIRECT interceptor added to every call.
        httpClient = new OkHttpClient.Builder().addInterceptor(HttpClient.REDIRECT).build();
    }

    @WorkerThread
    private void requestInternal(BaseRequest request) {
        if (DEBUG) {
            LogUtils.print("ReportHttpClient", "requestInternal request=" + request);
        }
        try {
            final String url = request.getUrl();
            final MediaType mediaType = MediaType.parse(request.getContentType());

            // Declared outside the loop so its final value tells the outcome: a break leaves it at
            // 0, 1 or 2, while three failed attempts leave it at 3.
            int i = 0;
            for (; i < 3; i++) {
                if (DEBUG) {
                    LogUtils.print("ReportHttpClient", "requestInternal i = " + i);
                }
                try {
                    // The body is fetched again on each attempt; a null body breaks out with i
                    // below 3, so the request is reported as succeeded without any POST being
                    // made.
                    final byte[] requestBody = request.getBody();
                    if (requestBody == null) {
                        break;
                    }
                    final RequestBody body = RequestBody.create(mediaType, requestBody);
                    // Every attempt carries a User-Agent header from
                    // ParamsHelper.getEncodedAppInfo.
                    final Request req = new Request.Builder().url(url).header("User-Agent", ParamsHelper.getEncodedAppInfo()).post(body).build();
                    final Call call = httpClient.newCall(req);

                    Response response = null;
                    if (call != null) {
                        response = call.execute();
                    }

                    // Only status 200 can succeed; any other code or a null response closes the
                    // body and throws StatException, which the catches below turn into another
                    // attempt.
                    if (response != null && response.code() == 200) {
                        final ResponseBody responseBody = response.body();

                        if (responseBody != null) {
                            final String responseBodyStr = responseBody.string();
                            // Success is decided by the request from the body text, so a 200 whose
                            // body it rejects is retried as well.
                            if (request.isSuccessResponse(responseBodyStr)) {
                                if (DEBUG) {
                                    LogUtils.print("ReportHttpClient", "requestInternal responseBody ok");
                                }
                                break;
                            } else {
                                if (DEBUG) {
                                    LogUtils.print("ReportHttpClient", "requestInternal !request.getStatus(responseBodyStr = responseBody.string()) requestBodyStr = [" + new String(requestBody) + "], responseBodyStr = [" + responseBodyStr + "]");
                                }
                                throw new StatException(responseBodyStr);
                            }
                        } else {
                            if (DEBUG) {
                                LogUtils.print("ReportHttpClient", "requestInternal responseBody == null");
                            }
                            throw new StatException("responseBody is null");
                        }
                    } else {
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                        throw new StatException("response is null or non-200");
                    }
                } catch (IOException e1) {
                    if (DEBUG) {
                        LogUtils.print("ReportHttpClient", "requestInternal IOException");
                    }
                } catch (IllegalStateException e2) {
                    if (DEBUG) {
                        LogUtils.print("ReportHttpClient", "requestInternal IllegalStateException");
                    }
                } catch (StatException e3) {
                    if (DEBUG) {
                        LogUtils.print("ReportHttpClient", "requestInternal StatException");
                    }
                } catch (Error error) {
                    if (DEBUG) {
                        LogUtils.print("ReportHttpClient", "requestInternal Error " + error.toString());
                    }
                } catch (SecurityException e) {
                    if (DEBUG) {
                        LogUtils.print("ReportHttpClient", "requestInternal SecurityException " + e.toString());
                    }
                } catch (NullPointerException e4) {
                    if (DEBUG) {
                        LogUtils.print("ReportHttpClient", "requestInternal NullPointerException " + e4.toString());
                    }
                } catch (IllegalArgumentException e5) {
                    if (DEBUG) {
                        LogUtils.print("ReportHttpClient", "requestInternal IllegalArgumentException " + e5.toString());
                    }
                } catch (Exception e6) {
                    if (DEBUG) {
                        LogUtils.print("ReportHttpClient", "requestInternal Exception " + e6.toString());
                    }
                }
            }

            // Three exhausted attempts mean failure; an earlier break means success.
            if (i >= 3) {
                request.onFailed();
            } else {
                request.onSucceeded();
            }
        } catch (Throwable e) {
            if (DEBUG) {
                LogUtils.print("ReportHttpClient", "requestInternal Throwable " + e.toString());
            }
            request.onFailed();
        }
    }

    @WorkerThread
    public void request(BaseRequest request) {
        if (DEBUG) {
            LogUtils.print("ReportHttpClient", "request start MtbGlobalAdConfig.isAllowUseNetwork() = " + GlobalAdConfig.isNetworkAllowed());
        }
        if (GlobalAdConfig.isNetworkAllowed()) {
            requestInternal(request);
        }
    }
}
