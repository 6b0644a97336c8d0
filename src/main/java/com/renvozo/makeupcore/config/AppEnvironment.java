/*
 * Holds process-wide environment flags that init reads once from the running app. The debug flag
 * comes from the application info, and the channel and test-server switch come from manifest
 * meta-data. The getters return the stored fields, so before init they give false, false and an
 * empty channel.
 */
package com.renvozo.makeupcore.config;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvozo.library.application.BaseApplication;

/**
 * 运行环境：调试开关、测试服开关、渠道。init 从应用信息读取：可调试的应用为调试环境；
 * manifest 的 meta-data "channel" 为渠道，"test_env" 为 true 时使用测试服。
 */
public class AppEnvironment {

    /**
     * Public and writable, so code elsewhere can override what init set; isDebug returns whatever
     * value it holds at the time.
     */
    public static boolean debugEnabled;
    public static boolean debugToolEnabled;

    private static boolean initialized;
    private static boolean testEnv;
    private static String channel = "";

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init() {
        Application app = BaseApplication.getApplication();
        debugEnabled = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        try {
            Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                channel = meta.getString("channel", "");
                testEnv = meta.getBoolean("test_env", false);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Set even when the package lookup throws; in that case channel and testEnv keep their
        // defaults of "" and false.
        initialized = true;
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static boolean isTest() {
        return testEnv;
    }

    public static String getChannel() {
        return channel;
    }
}
