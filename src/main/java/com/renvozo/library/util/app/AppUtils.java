/*
 * Reads this app's own PackageInfo through the application context to give the version name and
 * code. A NameNotFoundException becomes an empty name or a code of 0.
 */
package com.renvozo.library.util.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renvozo.library.application.BaseApplication;

/**
 * 本应用的版本信息
 */
public class AppUtils {

    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        Context app = BaseApplication.getApplication();
        // Flags 0 fetch only the basic fields, which already include the version values.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
    }

    public static String getAppVersionName() {
        try {
            return getPackageInfo().versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode() {
        try {
            return getPackageInfo().versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
