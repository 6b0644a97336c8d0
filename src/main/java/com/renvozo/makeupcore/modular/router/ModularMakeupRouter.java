/*
 * Makeup entry point that only writes a debug log line; the activity is not read.
 */
package com.renvozo.makeupcore.modular.router;

import android.app.Activity;

import com.renvozo.library.util.Debug.Debug;

/**
 * 这一版没有该模块的页面：打开时只记录日志
 */
public class ModularMakeupRouter {

    public static void openMakeup(Activity activity) {
        Debug.log("ModularMakeupRouter", "openMakeup: page not in this build");
    }
}
