package com.renvozo.makeupcore.protocol.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;

/**
 * Runs the app's own command for a page URL: the provider names the script class for the URL's host.
 */
public class MTScriptExecutor {
    private static ScriptProvider sScriptProvider;

    public static void setScriptProvider(ScriptProvider provider) {
        sScriptProvider = provider;
    }

    /** @return true when an app script took the URL */
    public static boolean executeScript(Activity activity, CommonWebView webView, String url) {
        Uri uri = Uri.parse(url);
        Class<? extends MTScript> scriptClass = sScriptProvider == null || uri.getHost() == null
                ? null : sScriptProvider.getScriptClass(uri.getHost());
        if (scriptClass == null) {
            return false;
        }
        try {
            return scriptClass.getConstructor(Activity.class, CommonWebView.class, Uri.class)
                    .newInstance(activity, webView, uri).execute();
        } catch (ReflectiveOperationException e) {
            Debug.log("MTScriptExecutor", "cannot run " + scriptClass + ": " + e);
            return false;
        }
    }

    public interface ScriptProvider {
        Class<? extends MTScript> getScriptClass(String scheme);
    }
}
