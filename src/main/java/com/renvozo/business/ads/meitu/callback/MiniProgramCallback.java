/*
 * Lets the host app open a mini program described by a URI.
 */
package com.renvozo.business.ads.meitu.callback;

import android.content.Context;
import android.net.Uri;

/**
 * 由应用打开小程序
 */
public interface MiniProgramCallback {
    void launchMiniProgram(Context context, Uri uri);
}
