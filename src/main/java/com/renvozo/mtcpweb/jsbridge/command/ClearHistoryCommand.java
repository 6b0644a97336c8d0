/*
 * Bridge command that clears the back and forward history of the web view it was created for.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.renvozo.webview.core.CommonWebView;

public class ClearHistoryCommand extends JavascriptCommand {

    public ClearHistoryCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public void handleWork() {
        // If the base class has no web view, the command does nothing.
        if(getWebView() != null) {
            getWebView().clearHistory();
        }
    }
}
