/*
 * Works out how tall the screen cutout at the top is, in pixels, and applies it to views and
 * windows. getNotchHeight picks one branch by comparing DeviceUtils.getManufacturer against a
 * fixed list of names. That branch asks a vendor API, a system feature or a system property
 * whether there is a cutout, and takes the height from a vendor API or from the notch or status
 * bar dimension resources. The answer is kept in the static notchHeight with the resolved flag, so
 * later calls reuse it. listenCutoutInsets can fill both fields from the window's DisplayCutout
 * instead, and addNotchTopMargin and addNotchPadding read the cached value.
 */
package com.renvozo.makeupcore.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.library.util.device.DeviceUtils;

import java.lang.reflect.Method;

public class NotchUtil {

    private final static String logTag = "z";

    /**
     * Cached cutout height in pixels. 0 means no cutout was found or nothing has been resolved
     * yet, and it is also what every failed probe leaves behind.
     */
    private static int notchHeight = 0;

    /**
     * Set once notchHeight holds the final answer, either by getNotchHeight or by the cutout
     * listener. Nothing in this class sets it back to false, so a cached 0 stays for the life of
     * the process.
     */
    public static boolean resolved = false;

    /**
     * Stops listenCutoutInsets from registering again after a listener has delivered its insets.
     * It is set only inside the callback, so each call made before the decor view attaches adds
     * another listener.
     */
    private static boolean cutoutListened;

    public static int getNotchHeight(Context context) {
        // Below API 26 the height is always 0 and nothing is cached.
        if (isApiBelow26()) {
            return 0;
        }
        if (context == null) {
            return 0;
        }

        // A height from an earlier call, or from the DisplayCutout listener, wins over the vendor
        // probes.
        if (resolved) {
            return notchHeight;
        }

        notchHeight = 0;
        // Only the first matching branch runs, and names are compared ignoring case. The first
        // name is accepted without any has-cutout check; the second name must pass the same vendor
        // check. Several branches use the status bar height as the cutout size.
        if (isManufacturer("HUAWEI") || (isManufacturer("HONOR") && isHuaweiNotch(context))) {
            notchHeight = getHuaweiNotchSize(context);
        } else if (isManufacturer("OPPO") && isOppoNotch(context)) {
            notchHeight = getOppoNotchHeight(context);
        } else if (isManufacturer("VIVO") && isVivoNotch()) {
            notchHeight = getVivoNotchHeight(context);
        } else if (isManufacturer("MEITU") && isMeituNotch(context)) {
            notchHeight = getMeituNotchHeight(context);
        } else if (isManufacturer("XIAOMI") && isXiaomiNotch(context)) {
            notchHeight = getNotchResourceHeight(context);
        } else if (isManufacturer("SMARTISAN") && isSmartisanNotch()) {
            notchHeight = getStatusBarHeight(context);
        }
        // Marked resolved even when no branch matched, so a device with no detected cutout is not
        // probed again and keeps 0.
        resolved = true;
        return notchHeight;
    }

    /**
     * 通过反射读取系统属性的整数值，失败时返回默认值。
     */
    public static int getSystemPropertyInt(String key, int defaultValue) {
        // SystemProperties is a hidden platform class, so it can only be reached by reflection. A
        // missing class or method, or a failed invoke, ends in the catch.
        try {
            Class<?> spClass = Class.forName("android.os.SystemProperties");
            Method method = spClass.getMethod("getInt", String.class, int.class);
            // getInt is static, so the invoke target is null; the cast unboxes the returned
            // Integer.
            return (int) method.invoke(null, key, defaultValue);
        } catch (Exception e) {
            Log.e(logTag, "Xiaomi Platform error: " + e.toString());
        }
        return defaultValue;
    }

    /**
     * Android P 及以上通过监听器获取刘海高度
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static void listenCutoutInsets(final Activity activity) {
        // DisplayCutout insets exist only from API 28, so older versions return with nothing
        // registered.
        if(isApiBelow28()){
            return;
        }

        if (cutoutListened) {
            return;
        }

        // Window insets can only be read once the decor view is attached, hence the attach
        // listener rather than reading them now. Attach listeners do not fire for a view that is
        // already attached, so this must run before that, for example in onCreate.
        final View decorView = activity.getWindow().getDecorView();
        final View.OnAttachStateChangeListener listener;

        listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Removes itself first, so one registration reads the insets only once.
                decorView.removeOnAttachStateChangeListener(this);

                DisplayCutout displayCutout = decorView.getRootWindowInsets()
                        .getDisplayCutout();
                if (null != displayCutout) {
                    // getSafeInsetTop is the top inset in pixels. With no cutout present,
                    // notchHeight keeps its previous value but is still marked resolved below.
                    NotchUtil.notchHeight = displayCutout.getSafeInsetTop();
                }

                // From here on, getNotchHeight returns this value without running any vendor
                // probe.
                NotchUtil.resolved = true;
                cutoutListened = true;
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }

        };
        decorView.addOnAttachStateChangeListener(listener);

    }

    /**
     * 在view上添加刘海高度的顶部外边距
     */
    public static void addNotchTopMargin(View view) {
        int height = getNotchHeight(view.getContext());

        // A height of zero or less means no cutout was found, and the view is left untouched.
        if (height <= 0) {
            return;
        }

        // The view's layout params must be MarginLayoutParams. The height is added to the existing
        // margin, so each further call adds it again.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin += height;
    }

    /**
     * 在view上添加刘海高度的顶部内边距
     */
    public static void addNotchPadding(View view) {
        int height = getNotchHeight(view.getContext());

        if (height <= 0) {
            return;
        }

        // Adds to the current top padding and keeps the other three sides. For example, 10 px of
        // padding with an 80 px cutout becomes 90, and a second call would make it 170.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * 设置window为刘海全屏显示模式
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static void enableCutoutFullscreen(Window window) {
        if (isApiBelow28()) {
            return;
        }

        if (null == window) {
            return;
        }

        // Keeps the existing system UI flags and ORs in the fullscreen pair, which hides the
        // status bar and lets content lay out underneath it.
        int flags = window.getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flags);

        WindowManager.LayoutParams attributes = window.getAttributes();
        // SHORT_EDGES lets the window draw into the cutout along the short screen edges. The
        // attributes have to be set back on the window before the change applies.
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
    }

    // ------------- 以下是一些工具方法以及厂商实现 ----------------

    private static boolean isApiBelow26() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    private static boolean isApiBelow28() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    private static boolean isManufacturer(String manufacturer) {
        // The literal is the receiver of equalsIgnoreCase, so a null manufacturer from DeviceUtils
        // gives false rather than an exception.
        return manufacturer.equalsIgnoreCase(DeviceUtils.getManufacturer());
    }

    /**
     * 获取不同手机资源配置文件中的刘海值
     */
    public static int getNotchResourceHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the framework defines no such dimen, which the resourceId >
        // 0 test catches.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().
                    getDimensionPixelSize(resourceId);
        } else {
            // 如果资源找不到，选用状态栏高度
            result = getStatusBarHeight(context);
        }
        return result;
    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().
                    getDimensionPixelSize(resourceId);
        } else {
            // Without the framework resource, the height is taken as 24 dp converted with the
            // system display metrics; at density 3.0 that gives 72 px.
            result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    24, Resources.getSystem().getDisplayMetrics());
        }

        return result;
    }

    private static boolean isHuaweiNotch(Context context) {
        boolean hasNotch = false;
        try {
            // The vendor class is loaded through the app's class loader and its static method is
            // invoked reflectively; for a static method, invoke ignores its target argument.
            Class<?> hwNotchSizeUtil = context.getClassLoader()
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil");
            hasNotch = (Boolean) hwNotchSizeUtil
                    .getMethod("hasNotchInScreen")
                    .invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "Huawei hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "Huawei  hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e(logTag, "Huawei hasNotchInScreen Exception");
        } finally {
            // Returning from finally means every failure path yields hasNotch, which is still
            // false.
            return hasNotch;
        }
    }

    private static boolean isOppoNotch(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // This vendor advertises the cutout as a system feature. Any exception from the
            // package manager is logged and counts as no cutout.
            return packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Log.e(logTag, "Oppo isOppoNotch :" + e.getMessage());
        }
        return false;
    }

    private static boolean isVivoNotch() {
        boolean ret = false;
        try {
            // On devices without this class, Class.forName throws and ret stays false. The same
            // pattern is used by isSmartisanNotch below.
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);

            if (method != null) {
                // 0x00000020:是否有凹槽
                ret = (boolean) method.invoke(null, 0x00000020);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(logTag, "Vivo hasNotchInScreen Exception");
        }

        return ret;
    }

    private static boolean isSmartisanNotch() {
        boolean ret = false;
        try {
            Class<?> ftFeature = Class.forName("smartisanos.api.DisplayUtilsSmt");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);

            if (method != null) {
                // 0x00000001:是否有凹槽
                ret = (boolean) method.invoke(null, 0x00000001);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(logTag, "Smartisan hasNotchInScreen Exception");
        }

        return ret;
    }

    private static int getOppoNotchHeight(Context context) {
        // Here the cutout is treated as exactly as tall as the status bar. getVivoNotchHeight does
        // the same.
        return getStatusBarHeight(context);
    }

    private static int getVivoNotchHeight(Context context) {
        return getStatusBarHeight(context);
    }

    private static int getHuaweiNotchSize(Context context) {
        // Starts as {0, 0}, so any failed lookup returns 0 from the finally block.
        int[] notchSize = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The vendor API returns an int array, and index 1 is the value returned as the
            // height.
            notchSize = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "getHuaweiNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "getHuaweiNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e(logTag, "getHuaweiNotchSize Exception");
        } finally {
            return notchSize[1];
        }
    }

    /**
     * 美图手机刘海高度
     */
    private static int getMeituNotchHeight(Context context) {
        int notchSize = 0;
        try {
            // Reflection only: a singleton is fetched through getInstance(Context) and its
            // getCutOutShortSide is read as an Integer. Any failure returns 0.
            Class<?> cutOutUtils = Class.forName("com.renvozo.mobile.cutout.CutOutUtils");
            Method getInstance = cutOutUtils.getMethod("getInstance", Context.class);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null, context);

            Method getSize = cutOutUtils.getMethod("getCutOutShortSide");
            getSize.setAccessible(true);
            notchSize = (Integer) getSize.invoke(instance);
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "getMeituNoTchHeight ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "getMeituNoTchHeight NoSuchMethodException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(logTag, "getMeituNoTchHeight Exception: " + e.getMessage());
        } finally {
            return notchSize;
        }
    }

    /**
     * 美图手机是否为刘海屏
     */
    private static boolean isMeituNotch(Context context) {
        boolean hasNotch = false;
        try {
            // Uses the same reflective singleton as getMeituNotchHeight. When the class is absent
            // this check fails first, and getNotchHeight skips that branch.
            Class<?> cutOutUtils = Class.forName("com.renvozo.mobile.cutout.CutOutUtils");
            Method getInstance = cutOutUtils.getMethod("getInstance", Context.class);
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null, context);

            Method isCutOutScreen = cutOutUtils.getMethod("isCutOutScreen");
            isCutOutScreen.setAccessible(true);
            hasNotch = (boolean) isCutOutScreen.invoke(instance);
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "Meitu hasNotchInScreen ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "Meitu  hasNotchInScreen NoSuchMethodException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(logTag, "Meitu hasNotchInScreen Exception: " + e.getMessage());
        } finally {
            return hasNotch;
        }
    }


    /**
     * Only a property value of exactly 1 counts. A missing property gives the default 0, and a
     * failed read is logged inside getSystemPropertyInt.
     */
    private static boolean isXiaomiNotch(Context context) {
        // 0:非刘海屏, 1:刘海屏
        return getSystemPropertyInt("ro.miui.notch", 0) == 1;
    }

}
