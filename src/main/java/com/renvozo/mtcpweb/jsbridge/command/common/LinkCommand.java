/*
 * Bridge command that opens a URL supplied by the page in a new online web activity. The page's
 * parameters arrive as a Model. The URL is first resolved by UrlUtils.getRealUrl and then
 * URL-decoded as UTF-8, and the share flag decides whether the new page shows its menu.
 */
package com.renvozo.mtcpweb.jsbridge.command.common;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.mtcpweb.LaunchWebParams;
import com.renvozo.mtcpweb.WebLauncher;
import com.renvozo.mtcpweb.util.UrlUtils;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LinkCommand extends JavascriptCommand {

    public LinkCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback(Model.class) {
            @Override
            protected void onReceiveValue(UnProguard value) {
                openLink((Model) value);
            }

            protected void openLink(Model model) {
                // A null or empty URL means nothing is opened.
                if (TextUtils.isEmpty(model.url)) {
                    return;
                }
                try {
                    // Decoding runs on the output of getRealUrl, so escapes are turned back into
                    // characters: a+b%2Fc becomes "a b/c". The second builder argument is passed
                    // as an empty string.
                    LaunchWebParams params = new LaunchWebParams.Builder(URLDecoder.decode(UrlUtils.getRealUrl(model.url), "UTF-8"), "")
                            .setShowMenu(model.show_shareButton)
                            .create();
                    WebLauncher.openOnlineWebActivity(mActivity, params);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parameters parsed from the page; show_shareButton feeds setShowMenu.
     */
    public static class Model implements UnProguard {
        public String url;
        public boolean show_shareButton;
    }
}
