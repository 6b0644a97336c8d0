package com.renvozo.webview.mtscript.global;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.ThirdPartyScript;

/**
 * Opens WeChat mini programs. This build has no WeChat SDK, so it takes no URL.
 */
public class CommandMiniProgramScript extends ThirdPartyScript {
    @Override
    protected boolean execute(Activity activity, CommonWebView webView, Uri uri) {
        return false;
    }
}
