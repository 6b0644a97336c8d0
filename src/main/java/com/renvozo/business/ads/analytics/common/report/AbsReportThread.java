/*
 * A HandlerThread base that builds its ReportHandler on its own looper once the thread starts,
 * then runs posted Runnables on that thread after a delay. Posting only succeeds after start() has
 * let onLooperPrepared create the handler.
 */
package com.renvozo.business.ads.analytics.common.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.renvozo.business.ads.utils.LogUtils;

public abstract class AbsReportThread extends HandlerThread {
    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * Written on the worker thread in onLooperPrepared and read by postDelayed on calling threads.
     */
    protected ReportHandler handler;

    protected AbsReportThread(String name) {
        super(name);
    }

    /**
     * While handler is still null, that is before the looper is prepared, the runnable is dropped
     * and false is returned; otherwise the result of Handler.postDelayed is passed back.
     */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        if (DEBUG) {
            LogUtils.print("AbsReportThreadPool", "post delay = " + delayMillis);
        }
        if (handler != null) {
            if (runnable != null && DEBUG) {
                LogUtils.print("AbsReportThreadPool", "post runnable=" + runnable + " delay=" + delayMillis);
            }
            return handler.postDelayed(runnable, delayMillis);
        } else {
            if (DEBUG) {
                LogUtils.print("AbsReportThreadPool", "post mMyHandler is null!");
            }
            return false;
        }
    }

    /**
     * Runs on this thread just before its loop starts; a handler already assigned is kept,
     * otherwise one is bound to this thread's looper.
     */
    @Override
    protected void onLooperPrepared() {
        if (handler == null) {
            if (DEBUG) {
                LogUtils.print("AbsReportThreadPool", "onLooperPrepared mMyHandler is null!");
            }
            handler = new ReportHandler(getLooper());
        } else {
            if (DEBUG) {
                LogUtils.print("AbsReportThreadPool", "onLooperPrepared mMyHandler=" + handler);
            }
        }
    }

    public static class ReportHandler extends Handler {
        ReportHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs the message normally first, so the debug lines are printed after the callback has
         * finished.
         */
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (DEBUG) {
                LogUtils.print("AbsReportThreadPool", "dispatchMessage");
            }
            if (msg.getCallback() != null && DEBUG) {
                LogUtils.print("AbsReportThreadPool", "dispatchMessage runnable=" + msg.getCallback());
            }
        }
    }
}
