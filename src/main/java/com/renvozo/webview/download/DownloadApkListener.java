package com.renvozo.webview.download;

/**
 * Set on a CommonWebView by hosts that follow its page downloads.
 */
public interface DownloadApkListener {
}
