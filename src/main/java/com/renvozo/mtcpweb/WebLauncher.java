/*
 * Turns LaunchWebParams into an intent for MakeupCommonWebViewActivity and starts it from any
 * context.
 */
package com.renvozo.mtcpweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;

/**
 * Opens pages in the app's web screen.
 */
public class WebLauncher {
    public static final String EXTRA_SHOW_MENU = "mtcpweb_show_menu";
    public static final String EXTRA_ADVERTISE = "mtcpweb_advertise";

    public static void openOnlineWebActivity(Context context, LaunchWebParams params) {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = params.url;
        extra.mTitle = params.title;
        // The ad model rides as an extra, and CommandDispatcher.openApp reads EXTRA_ADVERTISE back
        // from the activity's intent to decide how app jumps are confirmed.
        Intent intent = MakeupCommonWebViewActivity.createIntent(context, extra)
                .putExtra(EXTRA_SHOW_MENU, params.showMenu)
                .putExtra(EXTRA_ADVERTISE, params.advertiseWebModel);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
