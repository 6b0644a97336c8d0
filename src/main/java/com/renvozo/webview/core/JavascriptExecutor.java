package com.renvozo.webview.core;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a script in the page and hands its value to a callback. The page returns it through
 * prompt("MTJs:&lt;id&gt;", value), which CommonWebChromeClient passes to onResultForScript.
 */
public class JavascriptExecutor {
    private static int sNextId;
    private final Map<String, JavascriptCallback> mCallbacks = new HashMap<>();

    /** True for a result prompt ("MTJs:" and a number), false for the named MTJs messages. */
    public static boolean isMTJs(String message) {
        return message != null && message.matches("MTJs:\\d+");
    }

    public void execute(CommonWebView webView, String jsString, JavascriptCallback callback) {
        String id;
        synchronized (JavascriptExecutor.class) {
            id = "MTJs:" + (++sNextId);
        }
        synchronized (mCallbacks) {
            mCallbacks.put(id, callback);
        }
        webView.loadUrl("javascript:(function(){var r=eval(" + JSONObject.quote(jsString) + ");prompt('" + id
                + "',typeof r=='string'?r:JSON.stringify(r));})();");
    }

    public void onResultForScript(String message, String value) {
        JavascriptCallback callback;
        synchronized (mCallbacks) {
            callback = mCallbacks.remove(message);
        }
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }

    public void clear() {
        synchronized (mCallbacks) {
            mCallbacks.clear();
        }
    }
}
