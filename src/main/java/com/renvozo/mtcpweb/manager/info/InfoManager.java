/*
 * Fills a caller's map with the package name, app version, Android release, device model and
 * language code through one shared instance. Keys already present are overwritten, and other
 * entries are left as they are.
 */
package com.renvozo.mtcpweb.manager.info;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;

/**
 * The app and device facts a page may ask for.
 */
public class InfoManager {
    private static final InfoManager INSTANCE = new InfoManager();

    public static InfoManager getInstance() {
        return INSTANCE;
    }

    public void fillInfo(Activity activity, HashMap<String, String> info) {
        info.put("package", activity.getPackageName());
        // A failed lookup leaves only "app-version" out; the keys put after it are still filled.
        try {
            PackageInfo pkg = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            info.put("app-version", pkg.versionName);
        } catch (Exception e) {
            // not installed as a package
        }
        info.put("os-version", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("language", Locale.getDefault().getLanguage());
    }
}
