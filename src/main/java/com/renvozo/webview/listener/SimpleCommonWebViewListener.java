/*
 * Implements CommonWebViewListener with every hook returning false, so nothing is intercepted; a
 * host can subclass it and override only the hooks it needs.
 */
package com.renvozo.webview.listener;

import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public class SimpleCommonWebViewListener implements CommonWebViewListener {
    @Override
    public boolean onInterruptInitJavaScript(CommonWebView view) {
        return false;
    }

    @Override
    public boolean onInterruptExecuteScript(CommonWebView view, Uri uri) {
        return false;
    }

    @Override
    public boolean onExecuteUnKnownScheme(CommonWebView view, Uri uri) {
        return false;
    }

    /**
     * False leaves the download to the default handling, as the interface describes.
     */
    @Override
    public boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        return false;
    }
}
