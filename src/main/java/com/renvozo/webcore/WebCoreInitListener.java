/*
 * Receives the core-ready callback passed to QbSdk.initX5Environment by MTWebSdk.prepareCore and
 * makes the final engine choice. A stored engine name other than TBS, compared case-insensitively,
 * forces the system WebView. With TBS stored, a non-empty forbidden-version value is treated as a
 * regex; if it matches the core version, the system WebView is forced.
 */
package com.renvozo.webcore;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.webview.utils.Utils;
import com.tencent.smtt.sdk.QbSdk;

import java.util.regex.Pattern;

final class WebCoreInitListener implements QbSdk.PreInitCallback {
    final Context context;
    WebCoreInitListener(Context context) {
        this.context = context;
    }

    public void onCoreInitFinished() {
        Utils.d("MTWebSdk", "init finished, web core from pkg :" + MTWebSdk.getCorePackageName(context));
        String webViewType = MTWebSdk.webViewConfig.getCachedWebView();
        if (MTWebSdk.WebType.TBS.name().equalsIgnoreCase(webViewType)) {
            String forbiddenVersion = MTWebSdk.webViewConfig.getForbiddenVersion();
            if (!TextUtils.isEmpty(forbiddenVersion)) {
                Pattern pattern = Pattern.compile(forbiddenVersion);
                // matches() needs the whole decimal version to fit, so the pattern "4.*" hits
                // version 43697, while the pattern "4" does not. A stored value that is not valid
                // regex makes Pattern.compile throw.
                if (pattern.matcher(String.valueOf(MTWebSdk.getCoreVersion(context))).matches()) {
                    MTWebSdk.forceWebView(context, MTWebSdk.WebType.SYSTEM);
                    Utils.w("MTWebSdk", "Server disable current core version !");
                }
            }

        } else {
            MTWebSdk.forceWebView(context, MTWebSdk.WebType.SYSTEM);
        }


    }

    public void onViewInitFinished(boolean arg0) {
        Utils.d("MTWebSdk", "x5 view init result : " + arg0);
    }
}
