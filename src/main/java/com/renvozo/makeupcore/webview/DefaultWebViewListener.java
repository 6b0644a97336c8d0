/*
 * Implements CommonWebViewListener with three hooks that return false, leaving scripts, JavaScript
 * setup and unknown schemes to the web view itself. Downloads go to
 * DownloadUtil.interceptDownload, and its answer decides whether the download counts as
 * intercepted.
 */
package com.renvozo.makeupcore.webview;

import android.net.Uri;

import com.renvozo.makeupcore.util.DownloadUtil;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.CommonWebViewListener;

/**
 * 拦截回调默认实现
 */
public class DefaultWebViewListener implements CommonWebViewListener {


    @Override
    public boolean onInterruptExecuteScript(CommonWebView webView, Uri uri){
        return false;
    }

    @Override
    public boolean onInterruptInitJavaScript(CommonWebView webView){
        return false;
    }

    @Override
    public boolean onExecuteUnKnownScheme(CommonWebView webView, Uri uri){
        return false;
    }

    @Override
    public boolean onInterruptDownloadStart(String url, String s, String s1, String s2, long l) {
        return DownloadUtil.interceptDownload(url);
    }
}
