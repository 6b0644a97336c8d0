package com.renvozo.makeup.push.util;

import android.net.Uri;

public class PushSchemeUtil {

    /**
     * True for the app's own links, e.g. mtec://camera.
     */
    public static boolean isSchemeUrl(String url) {
        return "mtec".equals(Uri.parse(url).getScheme());
    }
}
