/*
 * Camera entry point that only writes a debug log line; it reads neither the activity nor the
 * extra.
 */
package com.renvozo.makeupcore.modular.router;

import android.app.Activity;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.modular.extra.CameraExtra;

/**
 * 这一版没有该模块的页面：打开时只记录日志
 */
public class CameraRouter {

    public static void startCamera(Activity activity, CameraExtra extra) {
        Debug.log("CameraRouter", "startCamera: page not in this build");
    }
}
