/*
 * Fetches cloud-control data over HTTP and keeps it both in memory and in a string cache. The
 * public entry point sets a static in-progress flag and then runs a chain of guards. The request
 * is skipped when networking is off, the context is null, data already exists, or the INTERNET
 * permission is missing. Otherwise a GET is enqueued, and the callback parses the JSON body into a
 * CloudEntity and stores it in memory. It writes the raw text to the cache only when that entity
 * has a message list. Each return in requestInternal and in both callback methods clears the flag,
 * so later calls can try again.
 */
package com.renvozo.business.ads.analytics.bigdata;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.analytics.common.CacheUtils;
import com.renvozo.business.ads.analytics.common.GlobalAdConfig;
import com.renvozo.business.ads.utils.JsonResolver;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.json.JsonCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求远端接口，获取云控信息
 */
public class CloudInfoUtil {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private static boolean netEnabled = true;
    private static CloudEntity cloudEntity = null;
    /**
     * Set before a fetch starts and cleared when it ends. It is volatile so that a reset made on
     * another thread is visible to later callers.
     */
    private static volatile boolean requesting = false;

    /**
     * 请求云控数据
     * @param context 上下文
     */
    public static void requestCloudEntity(Context context) {
        if (DEBUG) LogUtils.debug("CloudInfoUtil", "request is requesting = " + requesting);
        // A call that arrives while a fetch is in flight is dropped rather than queued, so it gets
        // no retry of its own.
        if (requesting) {
            return;
        }
        requesting = true;
        requestInternal(context);
    }

    /**
     * 解析服务器返回的数据
     * @param info 服务器返回的数据
     * @return 解析结果，失败时为 null
     */
    private static CloudEntity parseCloudEntity(String info) {
        if (TextUtils.isEmpty(info)) {
            if (DEBUG) LogUtils.debug("CloudInfoUtil", "parseCloudEntity info is null");
            return null;
        }
        if (DEBUG) LogUtils.debug("CloudInfoUtil", "parseCloudEntity info = " + info);
        CloudEntity entity = null;
        try {
            entity = JsonResolver.fromJson(info, CloudEntity.class);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        if (DEBUG) LogUtils.debug("CloudInfoUtil", "parseCloudEntity entity = " + entity);
        // The in-memory copy is replaced by the parse result even when that result is null or
        // lacks a message list.
        cloudEntity = entity;
        return entity;
    }

    /**
     * 网络请求数据，成功后缓存数据
     * @param context 上下文
     */
    private static void requestInternal(Context context) {
        if (DEBUG) LogUtils.debug("CloudInfoUtil", "requestInternal is net enabled = " + netEnabled + " is requesting = " + requesting);
        if (!netEnabled || context == null) {
            requesting = false;
            return;
        }
        // Either a usable in-memory entity or any non-empty cached text ends the fetch, so no
        // network request is made while the cache holds text.
        if (isCloudEntityExist(context)) {
            if (DEBUG) LogUtils.debug("CloudInfoUtil", "requestInternal isCloudEntityExist");
            requesting = false;
            return;
        }
        // The permission check and the weak reference below use the StatisticsImpl context, not
        // the passed one. The passed context serves only the null check and the cache lookup.
        if (!GlobalAdConfig.hasPermission(StatisticsImpl.getContext(), Manifest.permission.INTERNET)) {
            if (DEBUG)
                LogUtils.error("CloudInfoUtil", "requestInternal Stop get request by internet permission denied.");
            requesting = false;
            return;
        }
        final WeakReference<Context> contextRef = new WeakReference<>(StatisticsImpl.getContext());
        HttpRequest request = new HttpRequest("GET", "https://api.example/public/schema.json");
        HttpClient.getInstance().enqueue(request, new JsonCallback() {
            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, JSONObject json) {
                if (DEBUG) LogUtils.debug("CloudInfoUtil", "requestInternal onResponse code = " + statusCode);
                if (json == null) {
                    if (DEBUG)
                        LogUtils.debug("CloudInfoUtil", "requestInternal onResponse json is null! code = " + statusCode);
                    requesting = false;
                    return;
                }
                final String info = json.toString();
                CloudEntity entity = parseCloudEntity(info);
                // Only a response with a message list is cached. A failed parse leaves the cache
                // empty, so the next event triggers another fetch.
                if (isCloudEntityOk(entity)) {
                    CacheUtils.putString(contextRef.get(), "cloud_control_info", info);
                }
                requesting = false;
            }

            @Override
            public void onException(HttpRequest httpRequest, Exception e) {
                if (DEBUG) LogUtils.error("CloudInfoUtil", "requestInternal onException e : " + e.toString());
                requesting = false;
                LogUtils.printStackTrace(e);
            }
        });
    }

    private static boolean isCloudEntityOk(CloudEntity entity) {
        return entity != null && entity.msg != null;
    }

    private static boolean isCloudEntityExist(Context context) {
        if (DEBUG) LogUtils.debug("CloudInfoUtil", "isCloudEntityExist");
        if (isCloudEntityOk(cloudEntity)) {
            if (DEBUG) LogUtils.debug("CloudInfoUtil", "isCloudEntityExist isCloudEntityOk return true");
            return true;
        }
        boolean exist = !TextUtils.isEmpty(CacheUtils.getString(context, "cloud_control_info", ""));
        if (DEBUG) LogUtils.debug("CloudInfoUtil", "isCloudEntityExist exist = " + exist);
        return exist;
    }
}
