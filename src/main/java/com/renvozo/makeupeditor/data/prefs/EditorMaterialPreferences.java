/*
 * Resets editor material state by clearing the "editor_material" preferences table through
 * PrefsUtil, using the application from BaseApplication.
 */
package com.renvozo.makeupeditor.data.prefs;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.data.PrefsUtil;

/**
 * 编辑素材状态（"editor_material" 表）
 */
public class EditorMaterialPreferences {

    public static void reset() {
        PrefsUtil.clear(BaseApplication.getApplication(), "editor_material");
    }
}
