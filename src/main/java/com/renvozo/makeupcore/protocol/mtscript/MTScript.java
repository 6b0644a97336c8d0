package com.renvozo.makeupcore.protocol.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * Base of the app's own page commands, which MTScriptExecutor runs before the web view's scripts.
 */
public abstract class MTScript extends com.renvozo.webview.mtscript.MTScript {
    public MTScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }
}
