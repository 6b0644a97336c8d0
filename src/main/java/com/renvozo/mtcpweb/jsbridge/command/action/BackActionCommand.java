/*
 * Bridge command that reads an event name from the page's parameters and passes it, together with
 * the web view's current URL, to the navigation callback's back-event handler. The parameters
 * arrive through requestParams as a Model, and the callback does all the work.
 */
package com.renvozo.mtcpweb.jsbridge.command.action;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.mtcpweb.jsbridge.NavigationCallback;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

public class BackActionCommand extends JavascriptCommand {

    /**
     * Package-private, set once by the constructor, and read from the anonymous parameters
     * callback.
     */
    NavigationCallback callback;

    public BackActionCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri uri, @NonNull NavigationCallback callback) {
        super(activity, webView, uri);
        this.callback = callback;
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback(Model.class) {
            @Override
            protected void onReceiveValue(UnProguard value) {
                sendBackEvent((Model) value);
            }

            protected void sendBackEvent(Model model) {
                // A null or empty event name, or a missing web view, drops the request without
                // notice.
                if (!TextUtils.isEmpty(model.eventName) && getWebView() != null) {
                    callback.onBackEvent(getWebView().getUrl(), model.eventName);
                }
            }
        });
    }

    /**
     * Parameter shape parsed from the page; eventName is its only field.
     */
    public static class Model implements UnProguard {
        public String eventName;
    }
}
