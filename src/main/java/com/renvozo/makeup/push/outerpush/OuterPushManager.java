package com.renvozo.makeup.push.outerpush;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.data.PrefsUtil;

/**
 * System push (through the push SDK); its settings live in the "outer_push" table.
 */
public class OuterPushManager {

    public static void clearPreferences() {
        PrefsUtil.clear(BaseApplication.getApplication(), "outer_push");
    }
}
