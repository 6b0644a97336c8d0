/*
 * Main-thread timeout for one ad position: after the setters, start posts a task that marks the
 * timer timed out and, if StartupAdClient is still on the same position, reports the load as
 * failed; cancel removes that task before it fires.
 */
package com.renvozo.business.ads.core.timer;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 主线程上可取消的超时计时器
 */
public class CustomTimer {

    private static final boolean DEBUG = LogUtils.isEnabled;
    private String positionId;
    private long delayMillis;
    private Runnable timeoutTask;
    private Handler handler;
    /**
     * 是否超时
     */
    private boolean timedOut = false;

    /**
     * Call both setters first, because delayMillis is read when the task is posted and positionId
     * when it runs. Calling start again without cancel creates a new handler and task and leaves
     * the earlier one posted.
     */
    public void start() {
        handler = new Handler(Looper.getMainLooper());
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    LogUtils.debug("CustomTimerTask", "run() called"
                            + " timeout. positionid: " + positionId + " timeDelay: " + delayMillis);
                }
                timedOut = true;
                // The position check keeps a late timeout from failing a load that has already
                // moved on to another position.
                if (StartupAdClient.getInstance().isSamePositionId(positionId)) {
                    StartupAdClient.getInstance().onLoadTaskFail();
                }
            }
        };
        if (DEBUG) {
            LogUtils.debug("CustomTimerTask", "start() called"
                    + " start timer. positionid: " + positionId + " timeDelay: " + delayMillis);
        }
        handler.postDelayed(timeoutTask, delayMillis);
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setPositionId(String adPosition) {
        this.positionId = adPosition;
    }

    /**
     * Does nothing if start was never called; otherwise both references are cleared, so a later
     * start builds fresh ones.
     */
    public void cancel() {
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            handler = null;
        }
        if (timeoutTask != null) {
            timeoutTask = null;
        }
    }
}
