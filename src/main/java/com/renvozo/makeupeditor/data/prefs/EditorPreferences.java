/*
 * Resets editor settings by clearing the "editor_setting" preferences table through PrefsUtil,
 * using the application from BaseApplication.
 */
package com.renvozo.makeupeditor.data.prefs;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.data.PrefsUtil;

/**
 * 编辑设置（"editor_setting" 表）
 */
public class EditorPreferences {

    public static void reset() {
        PrefsUtil.clear(BaseApplication.getApplication(), "editor_setting");
    }
}
