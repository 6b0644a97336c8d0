/*
 * Display and main-thread helpers. They cover dp and px conversions, color and string lookups with
 * fallbacks, display metrics, and posting to one static Handler on the main looper. Most
 * screen-size methods go through getDisplayMetrics, which returns null when the context,
 * WindowManager or display is missing. Callers turn that null into null or -1.
 */
package com.renvozo.business.ads.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * UI 显示辅助工具类
 */
public final class UIUtils {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Created on the main looper when the class loads. The post and remove methods all share it,
     * so removeCallbacks cancels only runnables posted through this handler.
     */
    private static Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 将dp转换为与之相等的px
     *
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel for positive values. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getColorOrDefault(Context context, @ColorRes int resId) {
        // A null context returns the fixed value 0xFFFFEF00 instead of a resource color.
        return context != null ? context.getResources().getColor(resId) : 0xFFFFEF00 ;
    }

    /**
     * 将dp字符串转换为与之相等的px，解析失败返回0
     *
     */
    public static int dpStringToPx(Context context, String dpStr) {
        try {
            // For example, "12.5" at density 2 gives 25, while "abc" is logged and gives 0.
            float dp = Float.parseFloat(dpStr);
            return dpToPx(context, dp);
        } catch (NumberFormatException e) {
            LogUtils.logException(e);
            if (DEBUG) {
                LogUtils.w("Mtb_UIUtils", "dp2px " + e);
            }
        }
        return 0;
    }

    public static int parseColorOrDefault(String colorString) {
        int color;
        // Null or empty input uses the 0xFFFFEF00 fallback without trying to parse.
        if (!TextUtils.isEmpty(colorString)) {
            try {
                color = Color.parseColor(colorString);
            } catch (IllegalArgumentException e) {
                LogUtils.logException(e);
                // An unparseable string gets the same fallback as empty input.
                color = 0xFFFFEF00;
            }
            if (DEBUG) {
                LogUtils.v("Mtb_UIUtils", "[parseColor] colorString : " + colorString + ", color : " + color);
            }
        } else {
            color = 0xFFFFEF00;
            if (DEBUG) {
                LogUtils.v("Mtb_UIUtils", "[parseColor] -1, colorString : " + colorString);
            }
        }
        return color;
    }

    /**
     * 获取屏幕大小（宽 x 高）单位为dp。
     *
     * @param context 上下文。
     * @return 屏幕大小字符串
     */
    public static String getScreenSizeString(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (null == metrics) {
            return null;
        }

        if (DEBUG) {
            LogUtils.v("Mtb_UIUtils", "xdip : " + UIUtils.pxToDp(context, metrics.widthPixels) + ", ydip : " + UIUtils.pxToDp(context, metrics.heightPixels));
        }
        // For example, 1080 by 2340 px at density 2.75 gives "393x851". Width comes first, in the
        // current orientation.
        return UIUtils.pxToDp(context, metrics.widthPixels) + "x" + UIUtils.pxToDp(context, metrics.heightPixels);
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding as dpToPx: 1080 / 2.75 = 392.7, plus 0.5, truncates to 393.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 在UI线程运行一个Runnable
     */
    public static void runOnMainThread(@NonNull final Runnable runnable) {
        if (DEBUG) {
            LogUtils.d("Mtb_UIUtils", "runOnMainUI" + " runnable = " + runnable);
        }
        // On the main thread the runnable runs at once, before this method returns. From any other
        // thread it is queued.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 以Delay的方式在UI线程执行runnable
     */
    public static void runOnMainThreadDelayed(@NonNull final Runnable runnable, long delayMillis) {
        if (DEBUG) {
            LogUtils.d("Mtb_UIUtils", "runOnMainUI" + " runnable = " + runnable + " delay = " + delayMillis);
        }
        // Always queued, even when already on the main thread.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 获取Activity活动状态
     *
     * @return true : 活着； false : 已销毁
     */
    public static boolean isActivityAlive(Activity activity) {
        if (DEBUG) {
            LogUtils.d("Mtb_UIUtils", "The activity = " + activity);
        }
        // A finishing activity counts as not alive.
        if (activity == null || activity.isFinishing()) {
            if (DEBUG) {
                LogUtils.d("Mtb_UIUtils", "The activity is null!");
            }
            return false;
        }
        // isDestroyed exists only from API 17. Below that, only isFinishing was checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (!activity.isDestroyed()) {
                    return true;
                }
            } catch (NoSuchMethodError error) {
                LogUtils.logException(error);
                if (DEBUG) {
                    LogUtils.d("Mtb_UIUtils", "bugfix umeng 三星SM-w2014 4.3 系统 NoSuchMethodError 崩溃");
                }
                // If isDestroyed is missing at runtime, the activity is assumed alive.
                return true;
            }
        } else {
            return true;
        }

        // Reached only when isDestroyed returned true.
        return false;
    }

    /**
     * 获取屏幕的宽度
     *
     * @param context 上下文。
     * @return 信息不全时返回-1，否则返回 屏幕的宽度
     */
    public static int getWidthPixels(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (metrics == null) {
            // -1 means the metrics could not be obtained.
            return -1;
        }

        if (DEBUG) {
            LogUtils.v("Mtb_UIUtils", "getWidthPixels" + "   widthPixels : " + metrics.widthPixels + ", heightPixels : " + metrics.heightPixels);
        }
        return metrics.widthPixels;
    }

    /**
     * 获取String资源，不抛出异常
     */
    public static String getStringOrEmpty(Context context, @StringRes int resId) {
        try {
            // A null context, or any exception from the lookup, yields "".
            return context != null ? context.getString(resId) : "";
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return "";
    }

    /**
     * 将一个Runnable放在主线程消息队列的前端
     */
    public static void postAtFront(@NonNull Runnable runnable) {
        // Runs ahead of messages already queued on the main looper.
        mainHandler.postAtFrontOfQueue(runnable);
    }

    /**
     * 获取手机屏幕的高度
     *
     * @param context 上下文。
     * @return 信息不全时返回-1，否则返回 屏幕的高度
     */
    public static int getHeightPixels(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (metrics == null) {
            return -1;
        }

        if (DEBUG) {
            LogUtils.v("Mtb_UIUtils", "getHeightPixels" + "   widthPixels : " + metrics.widthPixels + ", heightPixels : " + metrics.heightPixels);
        }
        return metrics.heightPixels;
    }

    /**
     * 从主线程队列中移除 Runnable
     */
    public static void removeCallbacks(@NonNull Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }


    /**
     * 获取屏幕大小标签（短边 x 长边）。
     *
     * @param context 上下文。
     * @return 屏幕大小标签。
     */
    public static String getScreenSizeLabel(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (null == metrics) {
            return null;
        }

        if (DEBUG) {
            LogUtils.v("Mtb_UIUtils", "widthPixels : " + metrics.widthPixels + ", heightPixels : " + metrics.heightPixels);
        }


        String statusSize;
        // The smaller side always comes first, so landscape 2340 by 1080 gives "1080x2340". Equal
        // sides take the else branch with the same result.
        if (metrics.widthPixels < metrics.heightPixels) {
            statusSize = metrics.widthPixels + "x" + metrics.heightPixels;
        } else {
            statusSize = metrics.heightPixels + "x" + metrics.widthPixels;
        }

        return statusSize;
    }

    /**
     * 获取DisplayMetrics 对象
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (null == context) {
            return null;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null == wm) {
            return null;
        }

        Display display = wm.getDefaultDisplay();
        if (null == display) {
            return null;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics reports the application display area, which can be smaller than the real size
        // ScreenUtils reads.
        display.getMetrics(metrics);
        return metrics;
    }
}
