/*
 * Tells whether the calling process is the app's main process. It looks in the running-process
 * list for an entry with this process's pid and a name equal to the package name. Any exception
 * makes the answer true.
 */
package com.renvozo.business.ads.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * 判断所在进程工具类
 *
 */
public class ProcessUtils {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 是否是主进程
     *
     * @return true是主进程，否则不是；出现异常时返回true
     */
    public static boolean isMainProcess(Application application) {
        if (DEBUG) {
            LogUtils.d("ProcessUtils", "isMainProcess() called with: application = [" + application + "]");
        }
        try {
            //查找pid与当前进程一致且进程名为包名的进程
            ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            // A null ActivityManager skips the search, and the method returns false.
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                String currentProcessName = application.getPackageName();
                int myPid = android.os.Process.myPid();
                // If the returned list is null, the loop throws inside the try, which yields true.
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                    // Secondary processes are named with a ":suffix" after the package, so the
                    // name check fails for them.
                    if (runningAppProcessInfo.pid == myPid && currentProcessName.equals(runningAppProcessInfo.processName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d("ProcessUtils", e.toString());
            // Any failure is treated as being the main process.
            return true;
        }
        return false;
    }
}
