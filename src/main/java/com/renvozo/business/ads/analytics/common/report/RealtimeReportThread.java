/*
 * Lazily created singleton AbsReportThread named "mtb-thread-rt-report" for realtime reports; it
 * adds no behavior of its own and accepts posts only once started.
 */
package com.renvozo.business.ads.analytics.common.report;

import com.renvozo.business.ads.utils.LogUtils;

public class RealtimeReportThread extends AbsReportThread {
    private static final boolean DEBUG = LogUtils.DEBUG;

    private RealtimeReportThread(String name) {
        super(name);
        if (DEBUG) {
            LogUtils.print("RealtimeReportThread", "RealtimeReportThread name=" + name);
        }
    }

    public static RealtimeReportThread getInstance() {
        return InstanceHolder.INSTANCE;
    }


    private static class InstanceHolder {
        private static RealtimeReportThread INSTANCE = new RealtimeReportThread("mtb-thread-rt-report");
    }
}
