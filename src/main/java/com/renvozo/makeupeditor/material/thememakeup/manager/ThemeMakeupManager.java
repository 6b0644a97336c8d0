/*
 * Offers one ThemeMakeupManager that callers reach through getInstance; its load call reads
 * nothing and changes no state.
 */
package com.renvozo.makeupeditor.material.thememakeup.manager;

import com.renvozo.library.util.Debug.Debug;

/**
 * 主题妆容素材。这一版不带编辑模块的素材，load 只记录日志。
 */
public class ThemeMakeupManager {

    /**
     * Created when the class is initialized, so getInstance never returns null and needs no
     * locking.
     */
    private static final ThemeMakeupManager INSTANCE = new ThemeMakeupManager();

    public static ThemeMakeupManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        Debug.log("ThemeMakeupManager", "load: no theme materials in this build");
    }
}
