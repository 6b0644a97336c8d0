/*
 * Handles the save-image menu item that CommonWebView adds on long press: it reads the image URL
 * from the view's current hit test, turns the image into base64 and passes it to
 * MTCommandImageBase64SaveScript, which saves it and shows the result toast.
 */
package com.renvozo.webview.core;

import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;

import com.renvozo.webview.R;
import com.renvozo.webview.mtscript.MTCommandImageBase64SaveScript;
import com.renvozo.webview.utils.Utils;

import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;

class CommonWebViewMenuItemListener implements MenuItem.OnMenuItemClickListener {
    CommonWebView webView;

    /**
     * Saves the long-pressed image (a data: URL or a downloaded one) to the pictures folder, with toasts.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        CommonWebView.HitTestResult result = webView.getHitTestResult();
        final String url = result == null ? null : result.getExtra();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Utils.showToast(webView.getContext().getString(R.string.meitu_webview_saving));
        if (url.startsWith("data:")) {
            // Only the text after the first comma is kept; for "data:image/png;base64,AAAA" that
            // is "AAAA".
            MTCommandImageBase64SaveScript.saveToClientWithToast(url.substring(url.indexOf(',') + 1));
            return true;
        }
        // Reading a remote image runs on its own thread to keep I/O off the UI thread. A failure
        // here is only logged, so no result toast follows the "saving" one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = Utils.openStream(url); BufferedSource source = Okio.buffer(Okio.source(in))) {
                    MTCommandImageBase64SaveScript.saveToClientWithToast(Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP));
                } catch (Exception e) {
                    Utils.e("CommonWebView", "save image failure " + e);
                }
            }
        }, "CommonWebView-saveImage").start();
        // Returns true at once, before the background save finishes.
        return true;
    }
}
