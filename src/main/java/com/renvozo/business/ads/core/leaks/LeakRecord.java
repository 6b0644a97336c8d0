/*
 * Immutable debug record of a time, position id, tag and description. toString joins them, with
 * the position id in brackets, e.g. "1250 [p1] load ok".
 */
package com.renvozo.business.ads.core.leaks;

/**
 * 一条调试耗时记录
 */
public class LeakRecord {
    public final long time;
    public final String positionId;
    public final String tag;
    public final String desc;

    public LeakRecord(long time, String positionId, String tag, String desc) {
        this.time = time;
        this.positionId = positionId;
        this.tag = tag;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return time + " [" + positionId + "] " + tag + " " + desc;
    }
}
