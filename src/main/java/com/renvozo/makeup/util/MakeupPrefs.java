package com.renvozo.makeup.util;

import com.renvozo.library.util.data.PrefsUtil;
import com.renvozo.makeup.app.MakeupApplication;

/**
 * Stores makeup UI switches and counters as typed getters and setters in the "MAKEUP_DATA"
 * preferences file. clearData wipes that whole file, so every getter returns its default again
 * afterwards.
 */
public class MakeupPrefs {

    public static void setDspSwitch(boolean isOn) {
        PrefsUtil.putBoolean("MAKEUP_DATA", "KEY_DSP_SWITCH", isOn);
    }

    public static void setGomeiyanSwitch(boolean isOn) {
        PrefsUtil.putBoolean("MAKEUP_DATA", "KEY_GOMEIYAN_SWITCH", isOn);
    }

    public static void setTipsHwSwitch(boolean isOn) {
        PrefsUtil.putBoolean("MAKEUP_DATA", "KEY_TIPS_HW_SWITCH", isOn);
    }

    public static void setFacebookSdkAd(boolean isOn) {
        PrefsUtil.putBoolean("MAKEUP_DATA", "KEY_FACEBOOK_SDK_AD", isOn);
    }

    public static boolean isFacebookSdkAd() {
        // Defaults to true when the key is unset.
        return PrefsUtil.getBoolean("MAKEUP_DATA", "KEY_FACEBOOK_SDK_AD", true);
    }

    public static void setStartCount(int visible) {
        PrefsUtil.putInt("MAKEUP_DATA", "START_COUNT", visible);
    }

    public static int getStartCount() {
        // Starts at 0 when no count has been saved.
        return PrefsUtil.getInt("MAKEUP_DATA", "START_COUNT", 0);
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        PrefsUtil.putBoolean("MAKEUP_DATA", "FIRST_LAUNCH", firstLaunch);
    }

    public static void setShowGuidePage(Boolean isShow) {
        PrefsUtil.putBoolean("MAKEUP_DATA", "SHOWGUIDEPAGE", isShow);
    }

    public static void setCheckRecommendBox(boolean checked) {
        PrefsUtil.putBoolean("MAKEUP_DATA", "CHECK_RECOMMOND_BOX", checked);
    }

    public static boolean isShowGuidePage() {
        // Defaults to true, so the guide page shows until the flag is saved as false.
        return PrefsUtil.getBoolean("MAKEUP_DATA", "SHOWGUIDEPAGE", true);
    }

    public static void setSegment(boolean enableSegment) {
        PrefsUtil.putBoolean("MAKEUP_DATA", "SEGMENT", enableSegment);
    }

    public static void setSwitchCompare(boolean switchCompare) {
        PrefsUtil.putBoolean("MAKEUP_DATA", "SWITCH_COMPARE", switchCompare);
    }

    public static void setSwitchGuide(boolean switchGuide) {
        PrefsUtil.putBoolean("MAKEUP_DATA", "SWITCH_GUIDE", switchGuide);
    }

    public static void setShowedUserPlan(Boolean isShow) {
        PrefsUtil.putBoolean("MAKEUP_DATA", "SHOWED_USER_PLAN", isShow);
    }

    public static boolean isShowedUserPlan() {
        // Defaults to false.
        return PrefsUtil.getBoolean("MAKEUP_DATA", "SHOWED_USER_PLAN", false);
    }

    public static void clearData() {
        // Removes every key in the file at once, including flags that have no getter here.
        PrefsUtil.clear(MakeupApplication.getApplication(), "MAKEUP_DATA");
    }
}
