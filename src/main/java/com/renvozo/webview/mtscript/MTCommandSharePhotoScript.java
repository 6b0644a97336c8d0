/*
 * Shares an image the page passed in earlier as base64. The image is written to a cache file whose
 * path is kept in one static slot. A later sharePhoto command hands that path to the host
 * listener, and it inherits debouncing and the page callback from the share command.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares the picture the page handed over before through prompt("MTJs:saveShareImage", base64).
 */
public class MTCommandSharePhotoScript extends MTCommandShareScript {
    public static final String MT_SCRIPT = "sharePhoto";
    private static String sImagePath;

    public MTCommandSharePhotoScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    /**
     * Bad base64 throws IllegalArgumentException, which is caught together with write errors.
     * Either way the slot becomes null, so a later share never picks up an older image.
     */
    public static synchronized void saveShareImage(String base64Image) {
        String path = FileNameGenerator.generateImageCachePath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(Base64.decode(base64Image, Base64.NO_WRAP));
            sImagePath = path;
        } catch (IOException | IllegalArgumentException e) {
            sImagePath = null;
            Utils.e("MTCommandSharePhotoScript", "saveShareImage " + e);
        }
    }

    public static synchronized void release() {
        sImagePath = null;
    }

    @Override
    protected void share(Activity activity, Model params, MTCommandScriptListener.ShareCallback callback) {
        // sImagePath is null when no image was saved or release ran. The parent calls this only
        // when the listener and activity are present.
        mCommandScriptListener.onWebViewSharePhoto(activity, params.title, sImagePath, params.layoutMode, callback);
    }
}
