/*
 * Bridge command that sends the app language and the network locale back to the page as a
 * post-message script, and ignores events.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.renvozo.library.util.net.NetUtils;
import com.renvozo.mtcpweb.util.LocaleUtils;
import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;

public class LanguageCommand extends JavascriptCommand {

    public LanguageCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public void handleEvent(@NonNull Object event) {

    }

    @Override
    public void handleWork() {
        HashMap<String, String> result = new HashMap<>();
        // Each value is wrapped in single quotes, so a language of en is stored as 'en' before the
        // map is turned into the message.
        result.put("language", "'" + LocaleUtils.getLanguage() + "'");
        result.put("local", "'" + NetUtils.getLocale() + "'");
        load(getJsPostMessage(result));
    }
}
