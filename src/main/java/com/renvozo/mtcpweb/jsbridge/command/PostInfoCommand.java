/*
 * Bridge command that collects the entries InfoManager fills in for the activity and sends them to
 * the page in a script keyed by this command's handler code.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.renvozo.mtcpweb.jsbridge.generator.ScriptGenerator;
import com.renvozo.mtcpweb.manager.info.InfoManager;
import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;

public class PostInfoCommand extends JavascriptCommand {

    public PostInfoCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public void handleWork() {
        HashMap<String, String> base = new HashMap<>();
        // The map starts empty, so only the keys InfoManager adds reach the page.
        InfoManager.getInstance().fillInfo(mActivity, base);
        load(ScriptGenerator.buildPostInfoScript(getHandlerCode(), base));
    }
}
