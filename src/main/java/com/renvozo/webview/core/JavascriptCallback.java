/*
 * Receives the string a page script returned through JavascriptExecutor.
 */
package com.renvozo.webview.core;

public interface JavascriptCallback {
    void onReceiveValue(String value);
}
