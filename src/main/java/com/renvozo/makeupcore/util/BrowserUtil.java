/*
 * Hands a URL to an external app through an ACTION_VIEW intent.
 */
package com.renvozo.makeupcore.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;

/**
 * 用外部浏览器打开链接
 */
public class BrowserUtil {

    /**
     * @param browserPackage 指定的浏览器包名，空时由系统选择
     */
    public static void openUrl(Context context, String url, String browserPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context, such as the Application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(browserPackage)) {
            intent.setPackage(browserPackage);
        }
        // When no app can open the URL, or the named browser package is absent, the exception is
        // only logged and the call returns normally.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Debug.printThrowable(e);
        }
    }
}
