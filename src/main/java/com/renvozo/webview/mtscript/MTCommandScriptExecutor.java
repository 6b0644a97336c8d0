/*
 * Routes a command URL to the code that handles it. Registered third-party scripts get it first;
 * then the URL's host picks one MT script. That script runs unless it asks for debouncing and the
 * same URL already ran within the interval. The last accepted URL and its time are shared static
 * state, read and written only under the class lock, so the check and the update cannot interleave
 * across threads. A true result tells the caller the URL was handled, and that includes a repeat
 * that was dropped.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;

import com.renvozo.webview.core.CommonWebView;

/**
 * Runs the MT script that a command URL's host names, unless a registered third-party script takes the URL
 * first. Scripts that leave the page (camera, album, link) ignore the same URL again within PROCESS_INTERVAL ms.
 */
public class MTCommandScriptExecutor {
    private static final long PROCESS_INTERVAL = 500;
    private static String sProcessing;
    private static long sProcessTime;

    /**
     * True only for the exact URL accepted last, and only fewer than PROCESS_INTERVAL ms after it.
     * With a URL accepted at 1000 ms, a repeat at 1300 ms is dropped and one at 1600 ms runs.
     * elapsedRealtime keeps counting regardless of wall-clock changes.
     */
    public static synchronized boolean isProcessing(String url) {
        return url != null && url.equals(sProcessing) && SystemClock.elapsedRealtime() - sProcessTime < PROCESS_INTERVAL;
    }

    /** @return true when a script or a registered third-party script took the URL */
    public static boolean execute(Activity activity, CommonWebView webView, Uri uri) {
        if (ThirdPartyScript.dispatch(activity, webView, uri)) {
            return true;
        }
        MTScript script = create(activity, webView, uri);
        if (script == null) {
            return false;
        }
        if (script.isNeedProcessInterval()) {
            synchronized (MTCommandScriptExecutor.class) {
                // This takes the same class lock as isProcessing, and Java locks are reentrant, so
                // testing and recording the URL happen as one step. A dropped repeat does not move
                // sProcessTime, so the window runs from the first accepted call.
                if (isProcessing(uri.toString())) {
                    return true;
                }
                sProcessing = uri.toString();
                sProcessTime = SystemClock.elapsedRealtime();
            }
        }
        return script.execute();
    }

    private static MTScript create(Activity activity, CommonWebView webView, Uri uri) {
        String host = uri.getHost();
        // Guards the switch, which would throw on a null String.
        if (host == null) {
            return null;
        }
        switch (host) {
            case MTCommandDrawImageScript.MT_SCRIPT:
                return new MTCommandDrawImageScript(activity, webView, uri);
            case MTCommandGoBackScript.MT_SCRIPT:
                return new MTCommandGoBackScript(activity, webView, uri);
            case MTCommandImageBase64GetScript.MT_SCRIPT:
                return new MTCommandImageBase64GetScript(activity, webView, uri);
            case MTCommandOpenAlbumScript.MT_SCRIPT:
                return new MTCommandOpenAlbumScript(activity, webView, uri);
            case MTCommandOpenCameraScript.MT_SCRIPT:
                return new MTCommandOpenCameraScript(activity, webView, uri);
            case MTCommandOpenWebViewScript.MT_SCRIPT:
                return new MTCommandOpenWebViewScript(activity, webView, uri);
            case MTCommandShareScript.MT_SCRIPT:
                return new MTCommandShareScript(activity, webView, uri);
            case MTCommandSharePhotoScript.MT_SCRIPT:
                return new MTCommandSharePhotoScript(activity, webView, uri);
            default:
                return null;
        }
    }
}
