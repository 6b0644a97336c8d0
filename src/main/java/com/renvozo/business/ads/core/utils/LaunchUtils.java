/*
 * Helpers for starting activities from ad code: getting a live Activity from a Context, opening
 * the ad screen, an arbitrary Intent, an activity chosen by class name or the system browser, and
 * checking recent tasks for an activity. Launch exceptions are caught and logged rather than
 * thrown (in the browser helper only ActivityNotFoundException), so callers get no signal when
 * nothing opened. startActivityByName and startDefaultActivityByName both end in
 * startActivitySafely, which adds FLAG_ACTIVITY_NEW_TASK before launching.
 */
package com.renvozo.business.ads.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;

import java.util.List;

/**
 * 启动相关
 */
public final class LaunchUtils {

    private static final boolean debug = LogUtils.isEnabled;

    /**
     * 根据提供的{@link Context}尝试获取一个激活的{@link Activity}
     *
     * @param context 也许是{@link Activity}对象
     * @return 尝试转成功的、可用的Activity对象，如果返回值不为空，则表示该Activity是可用的
     */
    public static Activity asActivity(Context context) {
        if (context == null) {
            return null;
        }
        // A non-Activity context such as the Application, or an Activity that UIUtils reports as
        // not alive, yields null, so a non-null result can be used directly for UI work.
        if ((context instanceof Activity) && UIUtils.isActivityAlive((Activity) context)) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * 启动广告activity
     *
     * @param activity
     * @param bundle
     */
    public static void startAdActivity(Activity activity, Bundle bundle) {
        if (debug) {
            LogUtils.d("LanuchUtils", "startAdActivity");
        }
        if (activity == null) {
            return;
        }

        // Explicit intent to AdActivity; the bundle, when given, becomes its extras, and no task
        // flag is added, which works because the launcher here is always an Activity.
        Intent adActivity = new Intent(activity, AdActivity.class);
        if (bundle != null) {
            adActivity.putExtras(bundle);
        }
        try {
            activity.startActivity(adActivity);
        } catch (Exception e) {
            if (LaunchUtils.debug) {
                LogUtils.d("LanuchUtils", "startAdActivity() called with: e = [" + e.toString() + "], bundle = [" + bundle + "]");
            }
        }
    }

    /**
     * 安全地启动Activity
     *
     * @param context 上下文
     * @param intent  所要跳转的截止Intent
     */
    public static void startActivitySafely(final Context context, final Intent intent) {
        if (debug) {
            LogUtils.d("LanuchUtils", "startActivitySafely context : " + context);
        }
        if (context == null || intent == null) {
            return;
        }

        // The flag is added to the caller's own Intent object and is added even when context is an
        // Activity, so the Intent still carries FLAG_ACTIVITY_NEW_TASK after this call.
        try {
            // 非Activity的context启动Activity需要FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            if (debug) {
                LogUtils.w("LanuchUtils", "start activity exception");
            }
        }
    }

    /**
     * 根据Activity名启动Activity
     *
     * @param context     当前页面
     * @param className   将要跳转的页面
     */
    public static void startActivityByName(final Context context, final String className) {
        if (debug) {
            LogUtils.d("LanuchUtils", "startActivtyWithApplication className = " + className);
        }
        // Same as startDefaultActivityByName with no extras.
        startDefaultActivityByName(context, className, null);
    }

    /**
     * 根据Activity名启动Activity
     *
     * @param context     当前页面
     * @param className   将要跳转的页面
     * @param bundle      跳转业传递的目标ACTIVITY所需的参数包
     */
    public static void startDefaultActivityByName(final Context context, final String className, Bundle bundle) {
        if (debug) {
            LogUtils.d("LanuchUtils", "startDefaultActivtyWithApplication activity=" + context + ", className=" + className);
        }

        if (context == null || TextUtils.isEmpty(className)) {
            return;
        }
        // Class.forName resolves the name through this class's loader, so className must be fully
        // qualified, such as com.example.MainActivity; a lookup failure is only logged.
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtils.printStackTrace(e);
            if (debug) {
                LogUtils.w("LanuchUtils", "Unable to launch activity, invalid className");
            }
        }
        Intent intent = null;
        try {
            intent = new Intent(context, clazz);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Goes through startActivitySafely, so FLAG_ACTIVITY_NEW_TASK is always added and
            // launch exceptions are caught there.
            startActivitySafely(context, intent);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            if (debug) {
                LogUtils.w("LanuchUtils", "Unable to launch activity, invalid className");
            }
        }
    }

    /**
     * 判断某Activity是否在最近maxSize个任务栈中
     *
     * @param context 上下文
     * @param maxSize 需要获取的最近任务栈的数量
     * @param targetActivityName 需要判断的Activity类
     * @return true在最近maxSize个任务栈中， false不在最近maxSize个任务栈中
     */
    public static boolean isActivityInRunningTask(@NonNull Context context, int maxSize, @NonNull Class targetActivityName) {
        ActivityManager taskManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (taskManager != null) {
            // Only the first maxSize tasks returned by the system are examined, and only each
            // task's base activity is compared, so an activity opened on top of another one within
            // a task is not found.
            List<ActivityManager.RunningTaskInfo> tasks = taskManager.getRunningTasks(maxSize);
            if (CollectionUtils.isEmpty(tasks)) {
                return false;
            }
            for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
                String activityName = taskInfo.baseActivity.getClassName();
                // The match is by exact fully qualified name, e.g. passing AdActivity.class
                // matches only a base activity named
                // com.renvozo.business.ads.core.activity.AdActivity.
                if (activityName.equals(targetActivityName.getName())) {
                    if (debug) {
                        LogUtils.d("MtbAndroidUtils", "[isActivityInRunningActivityTask] activityName = " + activityName + "; targetActivityName = "
                                + targetActivityName.toString());
                    }
                    return true;
                }
            }
        }
        // Reached both when the ActivityManager is null and when no task's base activity matched.
        if (debug) {
            LogUtils.d("LanuchUtils", "isActivityInRunningActivityTask CollectionUtils.isEmpty(tasks)  == true");
        }
        return false;
    }

    /**
     * 调用系统浏览器打开网页
     * @param context      注意：如果传入的context不是activity实例,要给intent对象添加 {@link Intent#FLAG_ACTIVITY_NEW_TASK}
     * @param url
     */
    public static void launchExternalBrowser(Context context, String url) {
        // A null or empty url is ignored with no log; only ActivityNotFoundException, thrown when
        // no app handles the VIEW intent, is caught, so other runtime exceptions from the launch
        // reach the caller.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // Starting an activity from a non-Activity context such as the Application
                // requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                if (!(context instanceof Activity)) {
                    if (debug) {
                        LogUtils.d("LanuchUtils", "launchExternalBrowser() context is not activity");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.printStackTrace(e);
                if (debug) {
                    LogUtils.w("LanuchUtils", "url不合法      web_url=" + url);
                }
            }
        }
    }
}
