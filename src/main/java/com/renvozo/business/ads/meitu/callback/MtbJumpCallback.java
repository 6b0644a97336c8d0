/*
 * Lets the host app open its built-in browser for a URL and a page URI.
 */
package com.renvozo.business.ads.meitu.callback;

import android.content.Context;
import android.net.Uri;

/**
 * 由应用打开内置浏览器
 */
public interface MtbJumpCallback {
    void onJump(Context context, String url, Uri pageUri);
}
