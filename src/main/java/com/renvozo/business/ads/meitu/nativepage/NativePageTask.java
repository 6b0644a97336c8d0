/*
 * Posts a request for one ad position's native page configuration, parses the JSON reply into a
 * SyncLoadApiBean, caches its ad material through MaterialDispatch, and reports the outcome to a
 * ResultCallback on the main thread. The base class calls getRequestParams, which adds the
 * position and a fresh join id. requestAsyncInternal wraps the network callback so the response is
 * posted to the main thread, where doResponse validates it and starts the material dispatch. The
 * dispatch result is posted to the main thread once more before the callback fires. positionId is
 * set once in the constructor and read when the parameters are built.
 */
package com.renvozo.business.ads.meitu.nativepage;

import androidx.annotation.NonNull;

import com.renvozo.business.ads.core.agent.HttpClientTask;
import com.renvozo.business.ads.core.agent.MaterialDispatch;
import com.renvozo.business.ads.core.agent.ResultCallback;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.SyncLoadApiBean;
import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.utils.JsonResolver;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.HttpCallback;
import com.renvozo.grace.http.response.TextResponseCallback;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 加载nativepage页面请求配置表等信息
 */
public class NativePageTask extends HttpClientTask<SyncLoadApiBean> {

    private static final String TAG = "AdsNativePageTask";

    /**
     * Errors reach this callback synchronously from the constructor when the request is null;
     * every other result is posted to the main thread.
     */
    @NonNull
    private ResultCallback<SyncLoadApiBean> callback;

    private String adJoinId;

    /**
     * Stays null when the constructor receives a null request, and is then sent as a null position
     * parameter.
     */
    String positionId;

    /**
     * 外界传入请求对象
     */
    public NativePageTask(MeituRequest request, String url, @NonNull ResultCallback<SyncLoadApiBean> callback) {
        // The task always POSTs to the caller-supplied URL.
        super("POST", url);
        this.callback = callback;
        if (request != null) {
            positionId = request.getAdPositionId();
            if (DEBUG) {
                LogUtils.info(TAG, "renderNativePage AdsNativePageTask start.");
            }
        } else {
            // This error is reported before the caller even holds the task object; the task is
            // still constructed, with positionId left null.
            this.callback.onError(0, new RuntimeException("AdsNativePageTask request is null"));
        }
    }

    /**
     * 请求响应时进行处理
     *
     * @param statusCode   网络请求返回的状态码
     * @param responseBody 网络请求的返回内容，由json构成
     */
    private void doResponse(final int statusCode, final String responseBody) {
        if (DEBUG) {
            LogUtils.info(TAG, "renderNativePage AdsNativePageTask response : " + responseBody);
        }
        // A null bean, or one missing ad_data or ad_idx, is reported as an error carrying the HTTP
        // status code.
        final SyncLoadApiBean syncLoadApiBean = JsonResolver.fromJson(responseBody, SyncLoadApiBean.class); //得到该广告位json解析后的bean对象（数据对象）

        if (syncLoadApiBean == null || syncLoadApiBean.ad_data == null || syncLoadApiBean.ad_idx == null) {
            if (DEBUG) {
                LogUtils.warn(TAG, "[doResponse] loadBean is null! return.");
            }
            callback.onError(statusCode, new RuntimeException("数据错误syncLoadApiBean == null || syncLoadApiBean.ad_data == null || syncLoadApiBean.ad_idx == null"));
            return;
        } else {
            // Success is reported only after the material dispatch finishes, using a fixed
            // dispatch id and the cache type taken from ad_idx.
            MaterialDispatch.dispatch("-1", syncLoadApiBean.ad_data, new MaterialDispatch.MaterialCallback() {
                @Override
                public void onResult(String dispatchId, AdDataBean adDataBean, boolean isSuccess, long savedLocally) {
                    if (DEBUG) {
                        LogUtils.info(TAG, "[doResponse] downloadNativePage loadBean cacheSuccess.");
                    }
                    UIUtils.postAtFront(new Runnable() { //为了在主线程进行操作，此处采用runnable的形式
                        @Override
                        public void run() {
                            if (DEBUG) {
                                LogUtils.info(TAG, "[doResponse] downloadNativePage loadBean cacheSuccess runOnMainUIAtFront.");
                            }
                            // The callback receives the parsed response bean, not the adDataBean
                            // supplied by the dispatch.
                            callback.onSuccess(syncLoadApiBean); //回调操作
                        }
                    });
                }

                @Override
                public void onResult(String dispatchId, AdDataBean adDataBean, int failType, long savedLocally) {
                    if (DEBUG) {
                        LogUtils.warn(TAG, "[doResponse] downloadNativePage loadBean cacheFail.");
                    }
                    UIUtils.postAtFront(new Runnable() {
                        @Override
                        public void run() {
                            if (DEBUG) {
                                LogUtils.warn(TAG, "[doResponse] downloadNativePage loadBean cacheFail runOnMainUIAtFront.");
                            }
                            // failType is not passed on; the error carries the HTTP status from
                            // the original response instead.
                            callback.onError(statusCode, new RuntimeException("AdsLoadHelper.cacheNativePageAdsData onCacheFailed"));
                        }
                    });
                }
            }, syncLoadApiBean.ad_idx.getLruType());
        }
    }

    @Override
    protected void requestAsyncInternal(String urlString, String postJsonString, HttpCallback postCallback) {
        if (DEBUG) {
            LogUtils.info(TAG, "renderNativePage AdsNativePageTask requestAsyncInternal.");
        }
        super.requestAsyncInternal(urlString, postJsonString, new TextResponseCallback() {
            @Override
            public void onResponse(final int statusCode, Map<String, List<String>> responseHeaders, final String responseBody) {
                if (DEBUG) {
                    LogUtils.info(TAG, "[requestAsyncInternal] onResponse.");
                }
                UIUtils.postAtFront(new Runnable() {
                    @Override
                    public void run() {
                        // 切换到主线程处理响应
                        if (DEBUG) {
                            LogUtils.info(TAG, "[requestAsyncInternal] runOnMainUIAtFront, doResponse.");
                        }
                        doResponse(statusCode, responseBody);
                    }
                });
            }

            @Override
            public void onException(HttpRequest request, Exception exception) {
                if (DEBUG) {
                    LogUtils.warn(TAG, "[requestAsyncInternal] onException.");
                }
                UIUtils.postAtFront(new Runnable() {
                    @Override
                    public void run() {
                        // Network exceptions are reported with status 0 and a fixed message; the
                        // caught exception itself is not forwarded.
                        callback.onError(0, new RuntimeException("网络不给力，歇会儿再试试吧"));
                    }
                });
            }
        });
    }

    @Override
    protected void getRequestParams(Map<String, String> params) {
        //请求参数在此处填充
        adJoinId = UUID.randomUUID().toString();
        params.put("ad_join_id", adJoinId);
        params.put("position", positionId);
    }
}
