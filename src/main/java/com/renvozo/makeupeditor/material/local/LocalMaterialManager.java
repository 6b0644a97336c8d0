/*
 * Writes the local material version as the int key "VERSION" of the "local_material" table.
 */
package com.renvozo.makeupeditor.material.local;

import com.renvozo.library.util.data.PrefsUtil;

/**
 * 本地素材的版本（"local_material" 表）；0 表示需要重新载入
 */
public class LocalMaterialManager {

    public static void setVersion(int version) {
        PrefsUtil.putInt("local_material", "VERSION", version);
    }
}
