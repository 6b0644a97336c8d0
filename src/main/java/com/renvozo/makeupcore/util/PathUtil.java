/*
 * Picks the app's external cache directory, falling back to the internal one when the external
 * call returns null.
 */
package com.renvozo.makeupcore.util;

import android.app.Application;

import com.renvozo.library.application.BaseApplication;

import java.io.File;

/**
 * 应用目录
 */
public class PathUtil {

    /**
     * 外部缓存目录，没有外部存储时为内部缓存目录
     */
    public static String getCachePath() {
        Application app = BaseApplication.getApplication();
        File dir = app.getExternalCacheDir();
        return (dir != null ? dir : app.getCacheDir()).getPath();
    }
}
