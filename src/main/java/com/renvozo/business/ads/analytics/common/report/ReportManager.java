/*
 * Routes analytics requests, which are Runnables, onto report threads: add posts to
 * RealtimeReportThread with the request's own delay, while addBatch posts to BatchReportThread
 * after checking network type and applying a one-minute batch delay. dispatch then sends a request
 * through one of two ReportHttpClient instances chosen by isRealtime. Both entry points first
 * check the INTERNET permission and call onFailed when it is missing.
 */
package com.renvozo.business.ads.analytics.common.report;

import android.Manifest;
import android.content.Context;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.analytics.bigdata.BigDataBatchRequest;
import com.renvozo.business.ads.analytics.common.GlobalAdConfig;
import com.renvozo.business.ads.analytics.common.BaseRequest;
import com.renvozo.business.ads.analytics.server.ServerReportEntity;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ReportManager {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private static final ReportManager INSTANCE = new ReportManager();
    /**
     * 批量上报延时 1 分钟发出
     */
    private static final long BATCH_DELAY = TimeUnit.MINUTES.toMillis(1);
    private final ReportHttpClient normalClient;
    private final ReportHttpClient realtimeClient;
    /**
     * 批量上报队列，一批次一批次的上报，记录 批量上报 是否可以执行，true 可以
     */
    private HashMap<Class<?>, Boolean> batchStates = new HashMap<>();

    private ReportManager() {
        batchStates.put(ServerReportEntity.class, true);
        batchStates.put(BigDataBatchRequest.class, true);
        normalClient = new ReportHttpClient();
        realtimeClient = new ReportHttpClient();
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * On a missing permission the request receives onFailed here, so callers need not report the
     * failure themselves.
     */
    private boolean checkNetworkPermission(BaseRequest request) {
        if (!GlobalAdConfig.hasPermission(StatisticsImpl.getContext(), Manifest.permission.INTERNET)) {// 检查网络权限
            if (DEBUG) {
                LogUtils.print("ReportManager", "before 上报没有网络权限");
            }
            request.onFailed();
            return false;
        }

        return true;
    }

    /**
     * Posts the request with whatever delay it already carries; if the realtime thread is not
     * started yet, postDelayed returns false and the request is not queued.
     */
    public void add(BaseRequest request) {
        if (DEBUG) {
            LogUtils.print("ReportManager", "add start");
        }
        if (checkNetworkPermission(request)) {
            RealtimeReportThread.getInstance().postDelayed(request, request.getDelay());
        }
    }

    public void addBatch(BaseRequest request) {
        if (DEBUG) {
            LogUtils.print("ReportManager", "addBatch start");
        }
        if (checkNetworkPermission(request)) {
            if (DEBUG) {
                LogUtils.print("ReportManager", "addBatch  批量上报");
            }
            Context context = StatisticsImpl.getContext();
            // Unless Wi-Fi is connected or the network type is exactly "4G", the batch is dropped
            // with no onFailed callback.
            if (!GlobalAdConfig.isWifiConnected(context) && !"4G".equals(GlobalAdConfig.getNetworkType(context, "UNKNOWN"))) {
                if (DEBUG) {
                    LogUtils.print("ReportManager", "addBatch 批量上报 非wifi和4G");
                }
                return;
            }

            // The first batch of each class always waits one minute and flips its state to false;
            // later batches wait one minute only while the batch thread's window is still open.
            // Example: first at t=0 gets 60000; another at t=30000 also gets 60000; one at t=70000
            // keeps its own delay.
            if (Boolean.TRUE.equals(batchStates.get(request.getClass()))) {
                if (DEBUG) {
                    LogUtils.print("ReportManager", "addBatch 批量上报 state ture");
                }
                request.setDelay(BATCH_DELAY);
                // 设置当前队列上报为false
                batchStates.put(request.getClass(), false);
            } else {
                if (BatchReportThread.getInstance().hasDelayMessage()) {
                    if (DEBUG) {
                        LogUtils.print("ReportManager", "addBatch 批量上报 BatchReportThread.getInstance().hasDelayMessage()");
                    }
                    request.setDelay(BATCH_DELAY);
                } else {
                    if (DEBUG) {
                        LogUtils.print("ReportManager", "addBatch 批量上报 其他");
                    }
                }
            }
            // A positive delay here also restarts the window that hasDelayMessage checks.
            BatchReportThread.getInstance().postDelayed(request, request.getDelay());
        }
    }

    /**
     * Picks realtimeClient when isRealtime is true and normalClient otherwise; both are set up
     * identically but hold separate OkHttpClient instances.
     */
    public void dispatch(BaseRequest request) {
        (request.isRealtime() ? realtimeClient : normalClient).request(request);
    }

}
