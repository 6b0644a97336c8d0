package com.renvozo.mtcpweb.jsbridge.command.common;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

public class OpenAlbumCommand extends JavascriptCommand {

    static int width;
    static int height;
    static String callbackId = "0";

    public OpenAlbumCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback(MTCommandOpenAlbumScript.Model.class) {
            @Override
            public void onReceiveValue(UnProguard value) {
                handleParams((MTCommandOpenAlbumScript.Model) value);
            }

            public void handleParams(MTCommandOpenAlbumScript.Model model) {
                applyModel(model);
            }
        });
    }

    final void applyModel(MTCommandOpenAlbumScript.Model model) {

    }

    public static class Model implements UnProguard {
        public boolean edit;
        public double width;
        public double height;
    }
}
