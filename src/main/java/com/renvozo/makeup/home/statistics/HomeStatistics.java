package com.renvozo.makeup.home.statistics;

import com.renvozo.library.util.Debug.Debug;

/**
 * Home click events; the analytics SDK records nothing here, so they go to the log.
 */
public class HomeStatistics {
    private static final String TAG = "HomeStatistics";

    public static void logSelfieClick() {
        Debug.log(TAG, "home_selfie_click");
    }

    public static void logTryonClick() {
        Debug.log(TAG, "home_tryon_click");
    }

    public static void logSettingClick() {
        Debug.log(TAG, "home_setting_click");
    }

    public static void logSeniorClick() {
        Debug.log(TAG, "home_senior_click");
    }

    public static void logGuideClick() {
        Debug.log(TAG, "home_guide_click");
    }
}
