package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Commands from other SDKs, tried in order of registration before the MT scripts.
 */
public abstract class ThirdPartyScript {
    private static final CopyOnWriteArrayList<ThirdPartyScript> sScripts = new CopyOnWriteArrayList<>();

    public static void register(ThirdPartyScript script) {
        sScripts.addIfAbsent(script);
    }

    public static void unregister(ThirdPartyScript script) {
        sScripts.remove(script);
    }

    static boolean dispatch(Activity activity, CommonWebView webView, Uri uri) {
        for (ThirdPartyScript script : sScripts) {
            if (script.execute(activity, webView, uri)) {
                return true;
            }
        }
        return false;
    }

    /** @return true when this script took the URL */
    protected abstract boolean execute(Activity activity, CommonWebView webView, Uri uri);
}
