/*
 * Clears the "editor_cache" preferences table through PrefsUtil with the application from
 * BaseApplication; no state is kept here.
 */
package com.renvozo.makeupeditor.cache;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.data.PrefsUtil;

/**
 * 编辑缓存（"editor_cache" 表）
 */
public class EditorCacheManager {

    public static void clearPreferences() {
        PrefsUtil.clear(BaseApplication.getApplication(), "editor_cache");
    }
}
