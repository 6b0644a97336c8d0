package com.renvozo.makeupcore.bean;

import android.app.Application;

import com.renvozo.library.util.Debug.Debug;

/**
 * Bean 层初始化。这一版没有 bean 数据库：首页数据由 HomeDataManager 存在 preferences 中，这里只记录一次日志。
 */
public class BeanInitializer {

    public static void init(Application application) {
        Debug.log("BeanInitializer", "init " + application.getPackageName());
    }
}
