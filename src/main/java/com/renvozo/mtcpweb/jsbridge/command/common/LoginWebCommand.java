/*
 * Bridge command that answers a page's login request with the current access token, an empty
 * message, or a token-invalid notice. handleWork reads the page's auto flag and keeps it in
 * autoLogin. When a LoginResultEvent later reaches handleEvent, that stored flag chooses between
 * sending the token and loading the login script, so handleWork must run before the event for the
 * flag to match the page's request.
 */
package com.renvozo.mtcpweb.jsbridge.command.common;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.mtcpweb.jsbridge.generator.ScriptGenerator;
import com.renvozo.mtcpweb.manager.LoginManager;
import com.renvozo.mtcpweb.manager.SDKCaller;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

/**
 * 网页请求登录命令，根据网页传入的 auto 参数决定回传 access_token 或通知 Token 失效。
 */
public class LoginWebCommand extends JavascriptCommand {

    /**
     * Defaults to false, so an event that arrives before any parameters takes the login-script
     * branch.
     */
    boolean autoLogin = false;
    private final Fragment fragment;

    public LoginWebCommand(@NonNull Activity activity, @NonNull Fragment fragment, @NonNull CommonWebView webView, @NonNull Uri uri) {
        super(activity, webView, uri);
        this.fragment = fragment;
    }

    /**
     * 将 access_token 包装为 JS PostMessage 格式，回传给网页。
     */
    final String buildTokenMessage(String token) {
        HashMap<String, String> accessToken = new HashMap<>();
        // The token is quoted: abc becomes 'abc', and a null token becomes 'null' through string
        // concatenation.
        accessToken.put("access_token", "'" + token + "'");
        return getJsPostMessage(accessToken);
    }

    /**
     * 加载 {@link ScriptGenerator#loginScript()} 生成的脚本，为空时不加载。
     */
    private void loadLoginScript() {
        String script = ScriptGenerator.loginScript();
        // A null or empty script is skipped.
        if (!TextUtils.isEmpty(script)) {
            load(script);
        }
    }

    /**
     * 通知调用方 Token 失效。
     */
    final void notifyTokenInvalid() {
        // Passes the fixed code 0 and an empty message to the SDK caller.
        SDKCaller.callTokenInvalid(mActivity, 0, "");
    }

    @Override
    public void handleEvent(@NonNull Object event) {
        // Events of any other type are ignored.
        if (event instanceof LoginResultEvent) {
            if (autoLogin) {
                load(buildTokenMessage(LoginManager.getToken()));
            } else {
                loadLoginScript();
            }
        }
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback(Model.class) {
            @Override
            protected void onReceiveValue(UnProguard value) {
                handleParams((Model) value);
            }

            protected void handleParams(Model model) {
                // Stored so that handleEvent can follow the same mode later.
                autoLogin = model.isAutoLogin();
                if (autoLogin) {
                    // Auto mode while logged out notifies the caller instead of answering the
                    // page.
                    if (!LoginManager.isLoggedIn()) {
                        notifyTokenInvalid();
                    } else {
                        load(buildTokenMessage(LoginManager.getToken()));
                    }
                } else {
                    // Manual mode while logged out answers with a message that has no fields; when
                    // logged in, both modes send the token.
                    if (!LoginManager.isLoggedIn()) {
                        load(getJsPostMessage(null));
                    } else {
                        load(buildTokenMessage(LoginManager.getToken()));
                    }
                }
            }
        });
    }

    public static class Model implements UnProguard {

        private static final String KEY_AUTO_LOGIN = "1";
        public String auto;

        /**
         * Only the exact string 1 enables auto mode; null, empty or any other value gives false.
         */
        public boolean isAutoLogin() {
            return KEY_AUTO_LOGIN.equals(auto);
        }
    }

    /**
     * Marker event with no fields; handleEvent checks only its type.
     */
    public static class LoginResultEvent implements UnProguard {

    }
}
