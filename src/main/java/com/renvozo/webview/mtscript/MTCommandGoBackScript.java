/*
 * Handles the page's goBack command: the web view steps back through its history, and once no
 * history is left the hosting activity is finished.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public class MTCommandGoBackScript extends MTScript {
    public static final String MT_SCRIPT = "goBack";

    public MTCommandGoBackScript(Activity activity, CommonWebView webview, Uri uri) {
        super(activity, webview, uri);
    }

    @Override
    public boolean execute() {
        CommonWebView webView = getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
