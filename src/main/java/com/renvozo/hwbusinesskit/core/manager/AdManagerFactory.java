/*
 * Turns an ad-platform name plus an ad-type string into a BaseAdManager instance. Most platform
 * managers are created by reflection from a fully qualified class name, so a platform module
 * missing from the build shows up only as a logged exception. The mt and s2s managers are
 * constructed directly. Both an unmatched name and a caught exception leave the result null.
 */
package com.renvozo.hwbusinesskit.core.manager;

import com.renvozo.hwbusinesskit.core.mt.MTAdManager;
import com.renvozo.hwbusinesskit.core.s2s.S2sAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

public class AdManagerFactory {
    /**
     * Each constant is resolved with Class.forName, so it must match the real package and class
     * name of its module exactly; otherwise the lookup throws and the factory returns null.
     */
    private static final String GOOGLE_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.admob.GoogleAdManager";
    private static final String GOOGLE_REWARDED_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.admob.GoogleRewardedAdManager";
    private static final String FACEBOOK_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.facebook.FacebookAdManager";
    private static final String FACEBOOK_REWARDED_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.facebook.FacebookRewardedAdManager";
    private static final String MOPUB_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.mopub.MopubAdManager";
    private static final String DFP_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.admob.DFPAdManager";
    private static final String DISPLAY_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.display.DisplayAdManager";
    private static final String BATMOBI_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.batmobi.BatmobiAdManager";
    private static final String MOBVISTA_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.mobvista.MobvistaAdManager";
    private static final String CHARTBOOST_REWARDED_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.chartboost.ChartboostRewardedAdManager";
    private static final String MOBPOWER_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.mobpower.MobPowerAdManager";
    private static final String ADXMI_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.adxmi.AdxmiAdManager";
    private static final String ORION_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.orion.OrionAdManager";
    private static final String AERSERV_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.aerserv.AerservAdManager";
    private static final String ALTAMOB_AD_MANAGER_CLASS_NAME = "com.renvozo.hwbusinesskit.altamob.AltamobAdManager";

    /**
     * Returns null for an unknown name, for a null name (every comparison is
     * "literal".equals(name)), for chartboost with any type other than rewarded_video, and
     * whenever reflection fails, so callers must check for null.
     */
    public static BaseAdManager createAdManager(String name, String mtAdType) {
        BaseAdManager adManager = null;
        try {
            if ("facebook".equals(name)) {
                if ("rewarded_video".equals(mtAdType)) {
                    adManager = (BaseAdManager) Class.forName(FACEBOOK_REWARDED_AD_MANAGER_CLASS_NAME).newInstance();
                } else {
                    adManager = (BaseAdManager) Class.forName(FACEBOOK_AD_MANAGER_CLASS_NAME).newInstance();
                }
            } else if ("admob".equals(name)
                    || "adx".equals(name)
                    || "admob_mediation".equals(name)) {
                // Only plain "admob" gets the rewarded manager; for example ("adx",
                // "rewarded_video") or ("admob_mediation", "rewarded_video") falls through to
                // GoogleAdManager.
                if ("rewarded_video".equals(mtAdType) && "admob".equals(name)) {
                    adManager = (BaseAdManager) Class.forName(GOOGLE_REWARDED_AD_MANAGER_CLASS_NAME).newInstance();
                } else {
                    adManager = (BaseAdManager) Class.forName(GOOGLE_AD_MANAGER_CLASS_NAME).newInstance();
                }
            } else if ("mopub".equals(name) || "mopub_mediation".equals(name)) {
                // Both mopub names share one manager class.
                adManager = (BaseAdManager) Class.forName(MOPUB_AD_MANAGER_CLASS_NAME).newInstance();
            } else if ("dfp".equals(name)) {
                adManager = (BaseAdManager) Class.forName(DFP_AD_MANAGER_CLASS_NAME).newInstance();
            } else if ("display".equals(name)) {
                adManager = (BaseAdManager) Class.forName(DISPLAY_AD_MANAGER_CLASS_NAME).newInstance();
            } else if ("batmobi".equals(name)) {
                adManager = (BaseAdManager) Class.forName(BATMOBI_AD_MANAGER_CLASS_NAME).newInstance();
            } else if ("mt".equals(name)) {
                // The mt and s2s managers live in core and are referenced at compile time, so they
                // need no reflective lookup.
                adManager = new MTAdManager();
            } else if ("s2s".equals(name)) {
                adManager = new S2sAdManager();
            } else if ("mobvista".equals(name)) {
                adManager = (BaseAdManager) Class.forName(MOBVISTA_AD_MANAGER_CLASS_NAME).newInstance();
            } else if ("chartboost".equals(name)) {
                // Chartboost has only a rewarded manager, so ("chartboost", "launch_ad") returns
                // null without anything being logged.
                if ("rewarded_video".equals(mtAdType)) {
                    adManager = (BaseAdManager) Class.forName(CHARTBOOST_REWARDED_AD_MANAGER_CLASS_NAME).newInstance();
                }
            } else if ("mobpower".equals(name)) {
                adManager = (BaseAdManager) Class.forName(MOBPOWER_AD_MANAGER_CLASS_NAME).newInstance();
            } else if ("adxmi".equals(name)) {
                adManager = (BaseAdManager) Class.forName(ADXMI_AD_MANAGER_CLASS_NAME).newInstance();
            } else if ("cheetah".equals(name)) {
                // The name "cheetah" maps to the Orion manager class.
                adManager = (BaseAdManager) Class.forName(ORION_AD_MANAGER_CLASS_NAME).newInstance();
            } else if ("aerserv".equals(name)) {
                adManager = (BaseAdManager) Class.forName(AERSERV_AD_MANAGER_CLASS_NAME).newInstance();
            } else if ("altamob".equals(name)) {
                adManager = (BaseAdManager) Class.forName(ALTAMOB_AD_MANAGER_CLASS_NAME).newInstance();
            }
        } catch (Exception e) {
            TestLog.log("异常，找不到该广告平台类：" + name);
            TestLog.log(e);
        }
        return adManager;
    }
}
