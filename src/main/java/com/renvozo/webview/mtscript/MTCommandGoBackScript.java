package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public class MTCommandGoBackScript extends MTScript {
    public static final String MT_SCRIPT = "goBack";

    public MTCommandGoBackScript(Activity activity, CommonWebView webview, Uri uri) {
        super(activity, webview, uri);
    }

    @Override
    public boolean execute() {
        return false;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
