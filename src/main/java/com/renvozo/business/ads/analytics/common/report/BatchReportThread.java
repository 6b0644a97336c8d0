/*
 * Singleton report thread for batched requests that records when its last delayed post was made
 * and how long that delay was. ReportManager reads this through hasDelayMessage to decide whether
 * a new batch must also wait.
 */
package com.renvozo.business.ads.analytics.common.report;

import com.renvozo.business.ads.analytics.common.GlobalAdConfig;
import com.renvozo.business.ads.utils.LogUtils;

public class BatchReportThread extends AbsReportThread {
    private static final boolean DEBUG = LogUtils.DEBUG;

    private volatile long lastPostTime;
    private volatile long delayMillis;

    private BatchReportThread(String name) {
        super(name);
        if (DEBUG) {
            LogUtils.print("BatchReportThread", "BatchReportThread name=" + name);
        }
    }

    public static BatchReportThread getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only a positive delay updates the window, so a zero-delay post leaves the previous
     * lastPostTime and delayMillis untouched.
     */
    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        if (DEBUG) {
            LogUtils.print("BatchReportThread", "post delay = " + delayMillis);
        }
        if (delayMillis > 0) {
            this.delayMillis = delayMillis;
            lastPostTime = GlobalAdConfig.getCurrentTime();
        }
        return super.postDelayed(runnable, delayMillis);
    }

    /**
     * Time-based check rather than a queue lookup: posted at 1000 with delay 60000, it returns
     * true until the clock reaches 61000.
     */
    public boolean hasDelayMessage() {
        boolean result = GlobalAdConfig.getCurrentTime() < lastPostTime + delayMillis;
        if (DEBUG) {
            LogUtils.print("BatchReportThread", "hasDelayMessage is " + result + " mLast=" + lastPostTime + " mDelay=" + delayMillis);

        }
        return result;
    }

    /**
     * The holder class creates the thread on the first getInstance call; it is not started here.
     */
    private static class InstanceHolder {
        private static BatchReportThread INSTANCE = new BatchReportThread("mtb-thread-b-report");
    }

}
