/*
 * Bridge command that calls setState on the navigation callback with the fixed value 0, ignoring
 * events and any page parameters.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.renvozo.mtcpweb.jsbridge.NavigationCallback;
import com.renvozo.webview.core.CommonWebView;

public class SetStateCommand extends JavascriptCommand {

    /**
     * Set once in the constructor and never reassigned.
     */
    private final NavigationCallback callback;

    public SetStateCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri uri, @NonNull NavigationCallback callback) {
        super(activity, webView, uri);
        this.callback = callback;
    }

    @Override
    public void handleEvent(@NonNull Object event) {

    }

    @Override
    public void handleWork() {
        callback.setState(0);
    }
}
