/*
 * Validates a stored access token before startup continues, and every path ends in exactly one
 * call to onLoginChecked. With no token, or an empty one, it continues at once. With a token, the
 * server check decides the result: an invalid token first marks the user logged out, while success
 * and network error both continue unchanged. Because onLoginChecked switches to the UI thread
 * itself, the callback thread does not matter.
 */
package com.renvozo.makeup.startup.activity;

import android.text.TextUtils;

import com.renvozo.makeup.setting.sync.SettingSyncManager;
import com.renvozo.makeupcore.login.LoginPreferences;

// 有token时先到后台校验，再继续启动流程
class LoginCheckRunnable implements Runnable {
    final MakeupStartupBaseActivity activity;

    LoginCheckRunnable(MakeupStartupBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final String accesstoken = LoginPreferences.getAccessToken();
        if (!TextUtils.isEmpty(accesstoken)) {
            SettingSyncManager.getInstance().checkToken(accesstoken, true, new SettingSyncManager.SettingSyncCallback() {

                @Override
                public void onSuccess(String code) {
                    MakeupStartupBaseActivity.onLoginChecked(activity);
                }

                @Override
                public void onTokenInvalid() {
                    // 退出登录
                    LoginPreferences.setLoggedIn(false);
                    MakeupStartupBaseActivity.onLoginChecked(activity);
                }

                @Override
                public void onError() {
                    MakeupStartupBaseActivity.onLoginChecked(activity);
                }
            });
        } else {
            MakeupStartupBaseActivity.onLoginChecked(activity);
        }
    }
}
