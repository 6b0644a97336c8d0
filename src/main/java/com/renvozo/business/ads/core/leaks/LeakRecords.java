/*
 * Keeps debug timing records in shared static lists. begin stores the base time and empties both
 * lists. flush logs each record as an offset from that base time and then empties records.
 */
package com.renvozo.business.ads.core.leaks;

import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 调试模式下的流程耗时记录，flush 时输出到日志
 */
public class LeakRecords {
    public static final List<LeakRecord> records = Collections.synchronizedList(new ArrayList<LeakRecord>());
    public static final List<LeakRecord> timeLines = Collections.synchronizedList(new ArrayList<LeakRecord>());
    private static long beginTime;

    public static void begin(long time, String appId) {
        beginTime = time;
        records.clear();
        timeLines.clear();
        LogUtils.d("LeakRecords", "begin appId = " + appId);
    }

    public static void flush() {
        // Iterating a synchronized list needs its lock. Holding it here makes concurrent adds wait
        // until the logging and the clear are done.
        synchronized (records) {
            for (LeakRecord r : records) {
                // For example, a base time of 1000 and a record time of 1250 log "+250ms".
                LogUtils.d("LeakRecords", "+" + (r.time - beginTime) + "ms " + r);
            }
            records.clear();
        }
    }
}
