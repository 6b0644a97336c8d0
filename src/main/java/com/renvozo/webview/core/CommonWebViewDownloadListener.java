/*
 * Handles downloads started by pages in a CommonWebView: APK URLs are refused while the view
 * disallows them, the view's listener may take over any other download, and the rest go to
 * DownloadHelper.
 */
package com.renvozo.webview.core;

import android.webkit.DownloadListener;

import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.utils.Utils;

class CommonWebViewDownloadListener implements DownloadListener {
    final CommonWebView webView;

    CommonWebViewDownloadListener(CommonWebView cwv) {
        this.webView = cwv;
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (this.webView.mIsCanDownloadApk || !Utils.isApkFile(url)) {
            // A listener that returns true from onInterruptDownloadStart takes over the download;
            // with no listener it always proceeds.
            if (this.webView.mWebViewListener == null || !this.webView.mWebViewListener.onInterruptDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)) {
                DownloadHelper.downloadApk(url, this.webView.mDownloadApkListener);
            }
        } else {
            Utils.w("CommonWebView", "current can not download apk file!");
        }

    }
}
