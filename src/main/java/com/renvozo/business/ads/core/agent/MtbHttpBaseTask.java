/*
 * Holds the method, relative path and application context for a request and decides whether the
 * request may go out. requestAsync checks the global network permission, joins the path to the
 * configured root with processUrl and hands off to the subclass's requestAsyncInternal. When the
 * network is not allowed, the callback, if one is given, gets an IllegalStateException instead.
 * Subclasses supply the sending logic, and their parameters through getRequestParams.
 */
package com.renvozo.business.ads.core.agent;

import android.content.Context;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.utils.StringUtils;
import com.renvozo.grace.http.callback.HttpCallback;

import java.util.Map;

/**
 * http请求逻辑的父类。
 * 子类可以使用{@link #getRequestParams} 添加参数，使用{@link #processUrl} 处理接口地址，实现{@link #requestAsyncInternal} 真正发起网络请求。
 *
 */
public abstract class MtbHttpBaseTask<T> {
    protected static final boolean DEBUG = com.renvozo.business.ads.utils.LogUtils.DEBUG;
    /**
     * 上下文
     */
    protected final Context context;
    protected final String method;
    /**
     * 主域名之外的接口API
     */
    protected final String path;

    protected MtbHttpBaseTask(String method, String path) {
        // Whatever application GlobalAdConfig holds at construction time is kept for the life of
        // the task.
        context = GlobalAdConfig.getApplication();
        this.method = method;
        this.path = path;
    }

    /**
     * The root from GlobalAdConfig.getConfigId is prepended unless StringUtils.matchesPrefix
     * reports that the url already matches it.
     */
    protected String processUrl(String url) {
        if (DEBUG) {
            com.renvozo.business.ads.utils.LogUtils.d("MtbHttpBaseTask", "processUrl() called with: url = [" + url + "]");
        }

        String root = GlobalAdConfig.getConfigId();

        if (!StringUtils.matchesPrefix(url, root)) {
            url = root + url;
        }
        return url;
    }

    /**
     * 请求异步数据
     */
    public final void requestAsync(final HttpCallback callback) {
        if (DEBUG) {
            com.renvozo.business.ads.utils.LogUtils.d("MtbHttpBaseTask", "requestAsync() called with: callback = [" + callback + "]");
        }

        // When network use is not allowed, nothing is sent and the callback gets an exception.
        if (GlobalAdConfig.isNetworkAllowed()) {
            final String url = processUrl(path);

            if (DEBUG) {
                com.renvozo.business.ads.utils.LogUtils.d("MtbHttpBaseTask", "api url: " + url);
            }

            requestAsyncInternal(method, url, callback);
        } else {

            if (DEBUG) {
                com.renvozo.business.ads.utils.LogUtils.d("MtbHttpBaseTask", "MtbGlobalAdConfig.isAllowUseNetwork() is false");
            }
            if (callback != null) {
                callback.handleException(null, new IllegalStateException("network is not allowed"));
            }
        }
    }

    /**
     * 请求实际执行逻辑，子类实现
     */
    protected abstract void requestAsyncInternal(final String method, final String url, final HttpCallback callback);

    /**
     * 获取请求参数，子类实现
     */
    protected abstract void getRequestParams(Map<String, String> params);

    /**
     * 请求异步数据
     */
    public void requestAsyncNoCallback() {
        if (DEBUG) {
            com.renvozo.business.ads.utils.LogUtils.d("MtbHttpBaseTask", "requestAsync() called");
        }

        // Subclasses started this way must supply their own callback in requestAsyncInternal,
        // since this passes null.
        requestAsync(null);
    }
}
