/*
 * Reads and writes login state in the "login" preferences table.
 */
package com.renvozo.makeupcore.login;

import com.renvozo.library.util.data.PrefsUtil;

/**
 * 登录状态（"login" 表：ACCESS_TOKEN、LOGGED_IN）
 */
public class LoginPreferences {

    private static final String TABLE = "login";

    public static String getAccessToken() {
        // Defaults to null when the key holds no value.
        return PrefsUtil.getString(TABLE, "ACCESS_TOKEN", null);
    }

    /**
     * 退出登录（false）时一并清掉 token
     */
    public static void setLoggedIn(boolean loggedIn) {
        PrefsUtil.putBoolean(TABLE, "LOGGED_IN", loggedIn);
        if (!loggedIn) {
            // Logging in leaves the token untouched; only logout overwrites it with null.
            PrefsUtil.putString(TABLE, "ACCESS_TOKEN", null);
        }
    }
}
