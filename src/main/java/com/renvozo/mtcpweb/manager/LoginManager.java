package com.renvozo.mtcpweb.manager;

import android.text.TextUtils;

import com.renvozo.makeupcore.login.LoginPreferences;

/**
 * The signed-in user's access token, as the app's account keeps it.
 */
public class LoginManager {
    public static String getToken() {
        return LoginPreferences.getAccessToken();
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }
}
