package com.renvozo.business.ads.analytics.common;

import com.renvozo.business.ads.analytics.common.report.ReportManager;

import java.io.IOException;

/**
 * One upload. ReportManager posts it to a report thread after getDelay(); run() sends it, and the
 * client then calls onSucceeded() (release) or, after three failed tries, onFailed() (persist).
 */
public abstract class BaseRequest implements Runnable {
    protected boolean batchRequest;
    protected RequestCallback cache;
    private final String url;
    private long delay = AnalyticsConfig.reportDelay;

    public BaseRequest(String url, RequestCallback callback) {
        this.url = url;
        this.cache = callback;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return "application/json; charset=utf-8";
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public boolean isRealtime() {
        return !batchRequest;
    }

    /** Null means there is nothing to send. */
    public byte[] getBody() throws IOException {
        return buildBytes();
    }

    public abstract byte[] buildBytes() throws IOException;

    public boolean isSuccessResponse(String response) {
        return true;
    }

    public void onSucceeded() {
        release();
    }

    public void onFailed() {
        persist();
    }

    public abstract void persist();

    public abstract void release();

    @Override
    public void run() {
        ReportManager.getInstance().dispatch(this);
    }
}
