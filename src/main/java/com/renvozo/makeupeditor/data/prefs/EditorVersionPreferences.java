/*
 * Resets stored material versions by clearing the "editor_version" preferences table through
 * PrefsUtil, using the application from BaseApplication.
 */
package com.renvozo.makeupeditor.data.prefs;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.data.PrefsUtil;

/**
 * 编辑素材版本（"editor_version" 表）
 */
public class EditorVersionPreferences {

    public static void reset() {
        PrefsUtil.clear(BaseApplication.getApplication(), "editor_version");
    }
}
