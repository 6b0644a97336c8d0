/*
 * Server report of installed packages plus a once-a-day guard: setSent stores today's yyyyMMdd
 * date in the analytics cache, and isSent compares today's date with the stored one.
 */
package com.renvozo.business.ads.analytics.common.entities.server;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.analytics.common.CacheUtils;
import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The matched installed-package list, sent once a day. */
public class InstallPackageEntity extends BaseEntity {
    public static final DateFormat FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private static final String SENT_DAY = "install_package_sent_day";

    public long start_time;
    public long duration;
    public String install_package;

    public InstallPackageEntity() {
        ad_action = "install_package";
    }

    /** True once today's list has reached the server. */
    public static boolean isSent() {
        // With no stored day or a null context the default comes back and cannot match a formatted
        // date, so isSent is false.
        return FORMAT.format(new Date()).equals(CacheUtils.getString(StatisticsImpl.getContext(), SENT_DAY, ""));
    }

    public static void setSent() {
        // Uses the local date at call time, so on the next day isSent turns false again.
        CacheUtils.putString(StatisticsImpl.getContext(), SENT_DAY, FORMAT.format(new Date()));
    }
}
