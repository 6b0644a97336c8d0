/*
 * Declares the callbacks the script commands use to hand work to the host app: loading state,
 * sharing, event logging, opening the album, camera or a new web view, synchronous HTTP requests
 * and file downloads. Results come back either as return values or through the nested
 * DownloadCallback and ShareCallback objects.
 */
package com.renvozo.webview.listener;

import android.content.Context;

import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;

import java.util.HashMap;

public interface MTCommandScriptListener {
    /**
     * Passed to onDownloadFile so the host can report how the download it started ended.
     */
    interface DownloadCallback {
        // Method for download success
        void onSuccess();

        // Method for download failed
        void onError();
    }

    /**
     * Both onShareSuccess forms, deprecated or not, must be implemented by any ShareCallback.
     */
    interface ShareCallback {
        // Sharing success
        @Deprecated
        void onShareSuccess();

        // Sharing failed
        void onShareFailure();

        // Sharing success
        void onShareSuccess(String id_str);
    }

    /**
     * @param visible true  为显示
     */
    void onWebViewLoadingStateChanged(Context context, boolean visible);
    void onWebViewShare(Context context, String plats, String title, String content, String url, ShareCallback cb);
    void onWebViewSharePhoto(Context context, String platform, String title, int layoutMode, ShareCallback cb);
    void onWebViewBouncesEnableChanged(Context context, boolean enable);
    void onWebViewLogEvent(Context context, String eventId, HashMap<String, String> data);
    /**
     * Returning true consumes the request, and the album script then skips its own chooser.
     */
    boolean onOpenAlbum(Context context, String jsonData);
    /**
     * Returning true consumes the request, and the camera script then skips its own capture
     * intent.
     */
    boolean onOpenCamera(Context context, String jsonData);
    void onOpenWebViewActivity(Context context, boolean islocal, String url, String jsonData, OpenWebViewConfig webViewConfig);

    /**
     * 通常用于提供自定义的HttpGet请求
     * @param headers 请求头
     */
    String onDoHttpGetSyncRequest(Context context, String url, HashMap<String, String> headers, NetworkConfig config);
    String onDoHttpPostSyncRequest(Context context, String url, HashMap<String, String> headers, HashMap<String, String> body, NetworkConfig config);
    void onDownloadFile(Context context, String url, String uuid, DownloadCallback cb);
}
