/*
 * Creates a .nomedia file in the parent of the app's external cache directory, so media scanners
 * skip the app's external files. It returns true when the file is created or already exists.
 */
package com.renvozo.makeup.util;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;

/**
 * 在应用外部存储目录下创建 .nomedia 文件
 */
public class IgnoreFileUtil {

    private static final String TAG = "MIgnoreFileUtil";

    public static boolean createNoMediaFile() {
        boolean result = false;
        try {
            File externalCacheDir = BaseApplication.getApplication().getExternalCacheDir();
            // The external cache dir is null when external storage is not available, and then the
            // method returns false.
            if (externalCacheDir != null && externalCacheDir.exists()) {
                File parentFile = externalCacheDir.getParentFile();
                Debug.log(TAG, "externalCacheDir: " + parentFile);
                File file = new File(parentFile, ".nomedia");
                // A file that already exists counts as success, so calling this again is harmless.
                if (!file.exists()) {
                    result = file.createNewFile();
                } else {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Debug.log(TAG, "config create successfully: " + result);
        return result;
    }
}
