/*
 * Bridge command that hands a page's download request to a DownloadScript built from the same
 * activity, web view and URI. The script runs only when the permission check passes.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.renvozo.mtcpweb.util.PermissionUtils;
import com.renvozo.mtcpdownload.script.DownloadScript;
import com.renvozo.webview.core.CommonWebView;

/**
 * 网页下载桥接命令，检查通过后交给 {@link DownloadScript} 执行下载。
 */
public class DownloadCommand extends JavascriptCommand {

    private DownloadScript downloadScript;

    public DownloadCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri uri) {
        super(activity, webView, uri);
        this.downloadScript = new DownloadScript(activity, webView, uri);
    }

    @Override
    public void handleWork() {
        // If the check fails, nothing is executed and nothing is reported back to the page here.
        if (PermissionUtils.checkPermission(mActivity)) {
            downloadScript.execute();
        }
    }
}
