// Stand-in for the X5 (Tencent TBS) WebChromeClient: X5-typed callbacks fed by the host's android.webkit.WebChromeClient.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public class WebChromeClient extends android.webkit.WebChromeClient {
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    /**
     * FileChooserParams here is android.webkit's, inherited from the system client, whereas the
     * public X5 SDK passes its own WebChromeClient.FileChooserParams type.
     */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        return false;
    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
        return onJsPrompt((WebView) view, url, message, defaultValue, new JsPromptResult(result));
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        onShowCustomView(view, (IX5WebChromeClient.CustomViewCallback) callback::onCustomViewHidden);
    }

    @Override
    public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> callback, FileChooserParams params) {
        return onShowFileChooser((WebView) view, (ValueCallback<Uri[]>) callback::onReceiveValue, params);
    }
}
