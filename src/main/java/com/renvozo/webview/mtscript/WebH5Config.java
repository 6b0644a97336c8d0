package com.renvozo.webview.mtscript;

/**
 * Shared H5 settings of every CommonWebView.
 */
public class WebH5Config {
}
