/*
 * Reports whether external storage is writable, delegating entirely to SdCardUtils.
 */
package com.renvozo.makeupcore.util;

import com.renvozo.library.util.storage.SdCardUtils;

/**
 * 存储是否可写
 */
public class StorageUtil {

    public static boolean isAvailable() {
        return SdCardUtils.isSdCardWritable();
    }
}
