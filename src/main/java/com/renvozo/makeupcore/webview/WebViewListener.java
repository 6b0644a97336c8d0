/*
 * Default MTCommandScriptListener in which only opening a new web page does anything. Album and
 * camera return false, the HTTP requests return null and the other events are empty, so subclasses
 * override what they support.
 */
package com.renvozo.makeupcore.webview;

import android.content.Context;

import com.renvozo.mtcpweb.LaunchWebParams;
import com.renvozo.mtcpweb.WebLauncher;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;

import java.util.HashMap;

/**
 * Opens linked pages in the app's web screen and ignores the page's other requests; subclasses take the ones
 * they serve. Album and camera stay with the web view's own scripts.
 */
public class WebViewListener implements MTCommandScriptListener {
    @Override
    public void onWebViewLoadingStateChanged(Context context, boolean visible) {
    }

    @Override
    public void onWebViewShare(Context context, String plats, String title, String content, String url, ShareCallback cb) {
    }

    @Override
    public void onWebViewSharePhoto(Context context, String platform, String title, int layoutMode, ShareCallback cb) {
    }

    @Override
    public void onWebViewBouncesEnableChanged(Context context, boolean enable) {
    }

    @Override
    public void onWebViewLogEvent(Context context, String eventId, HashMap<String, String> data) {
    }

    @Override
    public boolean onOpenAlbum(Context context, String jsonData) {
        // Returning false leaves the request to the web view's own handling; the camera below
        // works the same way.
        return false;
    }

    @Override
    public boolean onOpenCamera(Context context, String jsonData) {
        return false;
    }

    @Override
    public void onOpenWebViewActivity(Context context, boolean islocal, String url, String jsonData, OpenWebViewConfig webViewConfig) {
        WebLauncher.openOnlineWebActivity(context, new LaunchWebParams.Builder(islocal ? "file://" + url : url, "")
                .setShowMenu(webViewConfig.isNeedShareButton).create());
    }

    @Override
    public String onDoHttpGetSyncRequest(Context context, String url, HashMap<String, String> headers, NetworkConfig config) {
        // Returning null gives the page no response body; the POST variant below does the same.
        return null;
    }

    @Override
    public String onDoHttpPostSyncRequest(Context context, String url, HashMap<String, String> headers, HashMap<String, String> body, NetworkConfig config) {
        return null;
    }

    @Override
    public void onDownloadFile(Context context, String url, String uuid, DownloadCallback cb) {
    }
}
