/*
 * Reads the primary external storage state: readable when mounted read-write or read-only,
 * writable only when mounted read-write.
 */
package com.renvozo.library.util.storage;

import android.os.Environment;

/**
 * 外部存储状态
 */
public class SdCardUtils {

    public static boolean isSdCardReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isSdCardWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
