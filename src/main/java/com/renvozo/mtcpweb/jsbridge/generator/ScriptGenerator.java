package com.renvozo.mtcpweb.jsbridge.generator;

import com.renvozo.mtcpweb.manager.LoginManager;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ScriptGenerator {
    /** Posts code 0 and the values, which are JS expressions already. */
    public static String buildHandlerScript(String handler, HashMap<String, String> data) {
        StringBuilder sb = new StringBuilder("{code: 0");
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                sb.append(", ").append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        return MTJavaScriptFactory.createJsPostString(handler, sb.append('}').toString());
    }

    /** Posts the info as a JSON object of strings. */
    public static String buildPostInfoScript(String handler, HashMap<String, String> info) {
        return MTJavaScriptFactory.createJsPostString(handler, new JSONObject(info).toString());
    }

    /** Tells the page that the user has signed in; empty while nobody is. */
    public static String loginScript() {
        return LoginManager.isLoggedIn() ? "javascript:MTJs.dispatchEvent('_login_');" : "";
    }
}
