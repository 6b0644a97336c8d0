package com.renvozo.hwbusinesskit.core.utils;

public class DateUtil {
    /**
     * @return 小于 0：first 早于 second；0：相同；大于 0：first 晚于 second
     */
    public static int compareTimestamp(long first, long second) {
        return Long.compare(first, second);
    }
}
