/*
 * Delegates to LruCacheCleaner, which closes open caches before deleting the root directory.
 */
package com.renvozo.business.ads.utils.lru;

import android.content.Context;

public final class LruCacheUpgrade {
    /** 缓存格式升级：旧缓存不迁移，整体清除 */
    public static void upgrade(Context context) {
        LruCacheCleaner.clearCacheDir(context);
    }
}
