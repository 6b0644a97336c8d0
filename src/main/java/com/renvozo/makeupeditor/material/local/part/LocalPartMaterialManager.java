/*
 * Keeps one "LOADED" flag in the "local_part_material" table, which setLoaded writes and
 * clearPreferences wipes.
 */
package com.renvozo.makeupeditor.material.local.part;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.data.PrefsUtil;

/**
 * 本地部件素材是否已载入（"local_part_material" 表）
 */
public class LocalPartMaterialManager {

    /**
     * Both methods use this one name, so the flag write and the clear always touch the same table.
     */
    private static final String TABLE = "local_part_material";

    public static void setLoaded(boolean loaded) {
        PrefsUtil.putBoolean(TABLE, "LOADED", loaded);
    }

    public static void clearPreferences() {
        PrefsUtil.clear(BaseApplication.getApplication(), TABLE);
    }
}
