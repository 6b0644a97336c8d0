package com.renvozo.webview.listener;

/**
 * Set on a CommonWebView by its host and kept there.
 */
public interface WebPageTimeEventListener {
}
