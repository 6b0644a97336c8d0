/*
 * Bridge command that answers the page with a post-message script built without any result map,
 * and ignores events.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.renvozo.webview.core.CommonWebView;

public class PostMessageCommand extends JavascriptCommand {

    public PostMessageCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public void handleEvent(@NonNull Object event) {
    }

    @Override
    public void handleWork() {
        // Passes null where the language and login commands pass a map, so no result fields are
        // supplied.
        load(getJsPostMessage(null));
    }
}
