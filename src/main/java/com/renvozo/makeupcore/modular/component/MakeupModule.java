/*
 * Module entry point whose init only writes a debug log line.
 */
package com.renvozo.makeupcore.modular.component;

import com.renvozo.library.util.Debug.Debug;

/**
 * 美妆模块入口。这一版不带编辑、相机、试妆模块，init 只记录日志。
 */
public class MakeupModule {

    public static void init() {
        Debug.log("MakeupModule", "init");
    }
}
