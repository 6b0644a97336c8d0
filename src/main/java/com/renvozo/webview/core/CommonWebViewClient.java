package com.renvozo.webview.core;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.mtscript.MTCommandScriptExecutor;
import com.tencent.smtt.sdk.WebView;

/**
 * Web URLs load as usual. Any other URL goes to the host's listener first, then (but mtec) to the MT
 * scripts by its host, then to the listener as an unknown scheme; the page never navigates to it.
 */
public class CommonWebViewClient extends com.tencent.smtt.sdk.WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        CommonWebView webView = (CommonWebView) view;
        Uri uri = Uri.parse(url);
        if (webView.mWebViewListener != null && webView.mWebViewListener.onInterruptExecuteScript(webView, uri)) {
            return true;
        }
        String scheme = uri.getScheme();
        if (scheme == null || scheme.matches("(?i)https?|javascript|file|about|data")) {
            return false;
        }
        if (!"mtec".equals(scheme) && webView.getContext() instanceof Activity
                && MTCommandScriptExecutor.execute((Activity) webView.getContext(), webView, uri)) {
            return true;
        }
        if (webView.mWebViewListener != null) {
            webView.mWebViewListener.onExecuteUnKnownScheme(webView, uri);
        }
        return true;
    }
}
