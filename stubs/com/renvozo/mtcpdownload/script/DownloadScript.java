// Stand-in for the maker's download SDK's page download command: the page's file goes to the system
// download manager through the web view's DownloadHelper.
package com.renvozo.mtcpdownload.script;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

public class DownloadScript extends MTScript {
    public DownloadScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                DownloadHelper.downloadApk(model.url, getWebView().getDownloadApkListener());
                doJsPostMessage(getDefaultCmdJsPost());
            }
        });
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    public static class Model implements UnProguard {
        public String url;
    }
}
