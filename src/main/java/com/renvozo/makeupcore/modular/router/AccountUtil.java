/*
 * Account entry points for a build with no account module. Each action only logs, isLogin reports
 * false, the user id is empty and the logo is the default text logo. statisticFrom is the only
 * state: setStatisticFrom sets it, reset clears it, and startTryMakeup writes it into its log
 * line.
 */
package com.renvozo.makeupcore.modular.router;

import android.app.Activity;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.R;
import com.renvozo.makeupcore.modular.extra.UserCenterExtra;

/**
 * 账号模块的入口。这一版没有账号 SDK：没有人登录，账号页面不存在，打开时只记录日志。
 */
public class AccountUtil {

    private static final String TAG = "AccountUtil";
    private static String statisticFrom;

    public static void init() {
        Debug.log(TAG, "init: no account module");
    }

    public static void prepare() {
        Debug.log(TAG, "prepare");
    }

    public static void start() {
        Debug.log(TAG, "start");
    }

    public static void syncUserData() {
        Debug.log(TAG, "syncUserData: nobody signed in");
    }

    public static boolean isLogin() {
        return false;
    }

    /**
     * 未登录时为 ""
     */
    public static String getUserId() {
        return "";
    }

    /**
     * 未登录时为默认的文字 logo
     */
    public static int getLogoRes() {
        return R.drawable.home_icon_logo_text_black;
    }

    public static void setStatisticFrom(String from) {
        statisticFrom = from;
    }

    public static void reset() {
        statisticFrom = null;
    }

    public static void openSettings(Activity activity) {
        Debug.log(TAG, "openSettings: no settings page");
    }

    public static void openUserCenter(Activity activity, UserCenterExtra extra) {
        // extra must not be null, because its mFrom is read for the log line.
        Debug.log(TAG, "openUserCenter from " + extra.mFrom + ": no user centre");
    }

    public static void startTryMakeup(Activity activity) {
        // Logs "null" as the origin after reset or before any setStatisticFrom.
        Debug.log(TAG, "startTryMakeup from " + statisticFrom + ": no try-makeup page");
    }
}
