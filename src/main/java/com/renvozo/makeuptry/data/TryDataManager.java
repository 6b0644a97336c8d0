/*
 * Clears the cached try-on data in the "try_data" preferences table, using the application from
 * BaseApplication.
 */
package com.renvozo.makeuptry.data;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.data.PrefsUtil;

/**
 * 试妆数据缓存（"try_data" 表）
 */
public class TryDataManager {

    public static void clear() {
        PrefsUtil.clear(BaseApplication.getApplication(), "try_data");
    }
}
