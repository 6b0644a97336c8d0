/*
 * Declares the hooks a CommonWebView host can use to take over JavaScript setup, script URIs,
 * unknown schemes and downloads; each returns a boolean telling whether the host took the event
 * over.
 */
package com.renvozo.webview.listener;

import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public interface CommonWebViewListener {
    /**
     * @return true 表示已拦截。
     *         false 表示不拦截。
     */
    boolean onInterruptInitJavaScript(CommonWebView view);
    boolean onInterruptExecuteScript(CommonWebView view, Uri uri);
    boolean onExecuteUnKnownScheme(CommonWebView view, Uri uri);

    /**
     * @return 如果return true 表示上层已经处理过了。
     *         如果return false 表示不拦截。
     */
    boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition,
                                     String mimetype, long contentLength);
}
