/*
 * Three static hooks that take an activity, a flag or an event pair; every body is empty, so calls
 * have no effect.
 */
package com.renvozo.util;

import android.app.Activity;

public class ActivityUtils {
    public static void initActivity(Activity activity) {
    }

    public static void initActivityWithFlag(Activity activity, boolean grayEnable) {
    }

    public static void recordEvent(String eventId, String eventData) {
    }
}
