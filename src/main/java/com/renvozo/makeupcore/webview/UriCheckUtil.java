package com.renvozo.makeupcore.webview;

import android.net.Uri;

/**
 * The page shows or hides the share button with a command such as {@code mtcommand://shareButton?show=1}.
 */
public class UriCheckUtil {
    public static boolean isTargetUri(Uri uri) {
        return "shareButton".equals(uri.getHost());
    }

    /** Whether the share button is to be shown. */
    public static boolean isSpecialUri(Uri uri) {
        return uri.isHierarchical() && "1".equals(uri.getQueryParameter("show"));
    }
}
