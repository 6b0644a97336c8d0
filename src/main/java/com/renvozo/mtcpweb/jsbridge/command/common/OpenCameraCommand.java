package com.renvozo.mtcpweb.jsbridge.command.common;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

public class OpenCameraCommand extends JavascriptCommand {

    static int width;
    static int height;
    static String callbackId = "0";
    static String pendingPath;

    public OpenCameraCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback(MTCommandOpenCameraScript.Model.class) {
            @Override
            public void onReceiveValue(UnProguard value) {
                handleParams((MTCommandOpenCameraScript.Model) value);
            }

            public void handleParams(MTCommandOpenCameraScript.Model model) {
                applyModel(model);
            }
        });
    }

    final void applyModel(MTCommandOpenCameraScript.Model model) {

    }

    public static class Model implements UnProguard {
        public boolean edit;
        public double width;
        public double height;
    }
}
