package com.renvozo.mtcpweb.util;

import android.net.Uri;

public class UrlUtils {
    /** The URL with http:// added when it names no scheme. */
    public static String getRealUrl(String url) {
        return Uri.parse(url).getScheme() == null ? "http://" + url : url;
    }
}
