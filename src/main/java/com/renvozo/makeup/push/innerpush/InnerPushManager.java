package com.renvozo.makeup.push.innerpush;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.data.PrefsUtil;

/**
 * In-app push: pulls the push server at most once an hour once initialized. The push server is
 * outside the app and has no message for it, so a pull only records its time.
 */
public class InnerPushManager {
    private static final String TABLE = "inner_push";
    private static final String KEY_LAST_PULL_TIME = "LAST_PULL_TIME";
    private static final long PULL_INTERVAL = 60 * 60 * 1000L;
    private static boolean initialized;

    public static void initialize() {
        initialized = true;
    }

    public static void refresh() {
        long now = System.currentTimeMillis();
        if (initialized && now - PrefsUtil.getLong(TABLE, KEY_LAST_PULL_TIME, 0L) >= PULL_INTERVAL) {
            setLastPullTime(BaseApplication.getApplication(), now);
        }
    }

    public static void setLastPullTime(Context context, long time) {
        PrefsUtil.putLong(TABLE, KEY_LAST_PULL_TIME, time);
    }

    public static void clearPreferences() {
        PrefsUtil.clear(BaseApplication.getApplication(), TABLE);
    }
}
