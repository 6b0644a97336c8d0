package com.renvozo.business.ads.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间工具类
 */

public final class TimeUtils {

    /**
     * 获得当前时间戳，秒 the unix timestamp in seconds as a string
     * @return  timestamp string, like '10330313'
     */
    public static String getTimestampString() {
        return Long.toString(getUnixTimeSeconds());
    }

    /**
     * 判断当前时间是否在 list 里面
     * @param hourList 时间点集合
     * @return 判断当前时刻是否在集合中
     */
    public static boolean isCurrentHourInList(final List<String> hourList) {
        // A null or empty list means no restriction, so every hour passes.
        if (CollectionUtils.isEmpty(hourList)) {
            return true;
        }

        // The hour is unpadded 24-hour text in the device time zone, "0" to "23". List entries
        // like "09" never match.
        final String hour = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

        if (!CollectionUtils.isEmpty(hourList)) {
            for (String now : hourList) {
                if (hour.equals(now)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 以秒为单位时间户
     * @return unix time in seconds
     */
    public static long getUnixTimeSeconds() {
        // Truncates, e.g. 1999 ms gives 1 second.
        return System.currentTimeMillis() / 1000;
    }

    public static String getCurrentDateString() {
        // The locale affects only formatting. The date itself follows the device's default time
        // zone.
        final Date date = Calendar.getInstance(Locale.CHINA).getTime();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(date);
    }

    /** 当前时间，毫秒 */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
