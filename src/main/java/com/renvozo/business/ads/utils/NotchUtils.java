/*
 * Decides whether the screen probably has a notch and sets up windows to draw into the cutout.
 * deviceProbablyHasNotch checks, in order, an aspect ratio above 2.1, a small list of known
 * models, and then a per-vendor probe chosen by manufacturer name. It returns true on the first
 * positive result. Vendor probes use reflection, system features or system properties, and any
 * failure counts as no notch. fitFullScreen, on API 28 and later, asks for short-edge cutout
 * layout with immersive full screen, then after layout falls back to the default cutout mode if
 * the insets report no cutout.
 */
package com.renvozo.business.ads.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeupcore.util.NotchUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 刘海屏飞全面屏工具类
 */

public class NotchUtils {

    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Guards initNotchModels so the list is filled only once. Without it, each call would append
     * the same models again.
     */
    private static boolean initialized = false;
    public static int BLACK = Color.parseColor("#000000");

    //列在此list中的为已知刘海屏机型，但也有其他不在此list中的刘海屏机型
    private static List<String> notchModels = new ArrayList<>();

    /**
     * 适配刘海屏的全屏显示，无刘海时恢复默认模式
     */
    public static void fitFullScreen(final Window window) {
        if (DEBUG) {
            LogUtils.d("NotchUtil", "fitFullScreen() called with: window = [" + window + "]");
        }

        // The cutout layout attributes exist from API 28. On older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = window.getDecorView();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // SHORT_EDGES lets window content extend into the cutout area along the short edges.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);

            //沉浸式全屏显示
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);

            // Hides the status bar at the window level as well, in addition to the decor view
            // flags set above.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Posting defers the check until the decor view is attached and has insets.
            // getRootWindowInsets returns null before attachment.
            decorView.post(new Runnable() {

                @Override
                public void run() {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    // Null insets keep short-edge mode. Only insets that are present and report no
                    // cutout switch back to DEFAULT.
                    if (windowInsets != null && windowInsets.getDisplayCutout() == null) {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                        window.setAttributes(attributes);
                    }
                }
            });
        }
    }

    /**
     * 设备是否可能有刘海屏
     *
     * @return true代表有刘海屏
     */
    public static boolean deviceProbablyHasNotch() {
        if (DEBUG) {
            LogUtils.d("NotchUtil", "deviceProbablyHasNotch() called Build.MODEL = [" + Build.MODEL + "]");
        }

        boolean hasNotch = false;

        // Must run before the model loop below, or the list would still be empty.
        initNotchModels();

        //判断屏幕长宽比是否大于2.1
        if ((ScreenUtils.getInstance().getLongSide() * 1.0f / ScreenUtils.getInstance().getShortSide()) > 2.1f) {
            return true;
        }

        //判断已知的机型
        for (String model : notchModels) {
            if (Build.MODEL.equals(model)) {
                return true;
            }
        }

        //厂商漫天遍地开挂
        if (isManufacturer("HUAWEI")) {
            hasNotch = huaweiHasNotchInScreen(com.renvozo.business.ads.core.GlobalAdConfig.getApplication());
            if (hasNotch) {
                return true;
            }
        }
        if (isManufacturer("VIVO")) {
            hasNotch = vivoHasNotchInScreen(com.renvozo.business.ads.core.GlobalAdConfig.getApplication());
            if (hasNotch) {
                return true;
            }
        }
        if (isManufacturer("OPPO")) {
            hasNotch = oppoHasNotchInScreen(com.renvozo.business.ads.core.GlobalAdConfig.getApplication());
            if (hasNotch) {
                return true;
            }
        }
        if (isManufacturer("XIAOMI")) {
            hasNotch = xiaomiHasNotchInScreen(com.renvozo.business.ads.core.GlobalAdConfig.getApplication());
            if (hasNotch) {
                return true;
            }
        }
        if (isManufacturer("MEITU")) {
            hasNotch = meituHasNotchInScreen(com.renvozo.business.ads.core.GlobalAdConfig.getApplication());
            if (hasNotch) {
                return true;
            }
        }
        if (isManufacturer("SMARTISAN")) {
            hasNotch = smartisanHasNotchInScreen();
            if (hasNotch) {
                return true;
            }
        }

        // Any positive probe has already returned, so this is false here.
        return hasNotch;
    }

    /**
     * 判断厂商
     *
     * @param manufacturer 厂商名，忽略大小写比较
     * @return true为指定厂商
     */
    private static boolean isManufacturer(String manufacturer) {
        // This DeviceUtils is the imported one from another package, not the class in this
        // package.
        String brand = DeviceUtils.getManufacturer();
        // Calling equalsIgnoreCase on the literal means a null brand simply gives false.
        if (manufacturer.equalsIgnoreCase(brand)) {
            return true;
        }
        return false;
    }

    private static void initNotchModels() {
        if (!initialized) {
            initialized = true;
            notchModels.add("MP1710");
            notchModels.add("DE106");
        }
    }

    /**
     * 华为是否有刘海屏
     */
    private static boolean huaweiHasNotchInScreen(Context context) {
        boolean hasNotch = false;
        try {
            // The vendor class is loaded through the app class loader. On other devices loading
            // fails and the result stays false.
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if (HwNotchSizeUtil != null) {
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                // Calls a static method, so the receiver argument is ignored. The boxed result is
                // unboxed by the cast.
                hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
            }
        } catch (ClassNotFoundException e) {
            if (DEBUG) {
                LogUtils.d("NotchUtil", "huaweiHasNotchInScreen() e: " + e.toString());
            }
        } catch (NoSuchMethodException e) {
            if (DEBUG) {
                LogUtils.d("NotchUtil", "huaweiHasNotchInScreen() e: " + e.toString());
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d("NotchUtil", "huaweiHasNotchInScreen() e: " + e.toString());
            }
        }

        if (DEBUG) {
            LogUtils.d("NotchUtil", "huaweiHasNotchInScreen() hasNotch " + hasNotch);
        }

        return hasNotch;
    }

    /**
     * vivo是否有刘海屏
     */
    private static boolean vivoHasNotchInScreen(Context context) {
        boolean hasNotch = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            if (FtFeature != null) {
                Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                // Passes the fixed argument 0x00000020 to the vendor's isFeatureSupport.
                hasNotch = (boolean) get.invoke(FtFeature, 0x00000020);
            }
        } catch (ClassNotFoundException e) {
            if (DEBUG) {
                LogUtils.d("NotchUtil", "vivoHasNotchInScreen() e: " + e.toString());
            }
        } catch (NoSuchMethodException e) {
            if (DEBUG) {
                LogUtils.d("NotchUtil", "vivoHasNotchInScreen() e: " + e.toString());
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d("NotchUtil", "vivoHasNotchInScreen() e: " + e.toString());
            }
        }

        if (DEBUG) {
            LogUtils.d("NotchUtil", "vivoHasNotchInScreen() hasNotch " + hasNotch);
        }
        return hasNotch;
    }

    /**
     * oppo是否有刘海屏
     */
    private static boolean oppoHasNotchInScreen(Context context) {
        boolean hasNotch = false;
        try {
            // Uses a plain system feature query, with no reflection.
            hasNotch = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d("NotchUtil", "oppoHasNotchInScreen() e：" + e.toString());
            }
        }

        if (DEBUG) {
            LogUtils.d("NotchUtil", "oppoHasNotchInScreen() hasNotch " + hasNotch);
        }
        return hasNotch;
    }

    /**
     * 锤子是否有刘海屏
     */
    private static boolean smartisanHasNotchInScreen() {
        boolean hasNotch = false;
        try {
            // Looks up a vendor class by name. The method is then invoked statically with a null
            // receiver and the fixed argument 0x00000001.
            Class smartisanFtFeature = Class.forName("smartisanos.api.DisplayUtilsSmt");
            Method get = smartisanFtFeature.getMethod("isFeatureSupport", int.class);
            if (get != null) {
                hasNotch = (boolean) get.invoke(null, 0x00000001);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d("NotchUtil", "Smartisan hasNotchInScreen Exception = " + e.toString());
            }
        }

        return hasNotch;
    }

    /**
     * 小米是否有刘海屏，通过系统属性 ro.miui.notch 判断
     */
    private static boolean xiaomiHasNotchInScreen(Context context) {
        boolean hasNotch = false;
        try {
            // Reads the property through NotchUtil with a default of 0. Only the value 1 counts as
            // a notch.
            hasNotch = NotchUtil.getSystemPropertyInt("ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d("NotchUtil", "xmHasNotchInScreen() e = " + e.toString());
            }
        }

        if (DEBUG) {
            LogUtils.d("NotchUtil", "xmHasNotchInScreen() hasNotch " + hasNotch);
        }

        return hasNotch;
    }

    /**
     * 美图手机是否有刘海屏
     */
    private static boolean meituHasNotchInScreen(Context context) {
        try {
            // Calls a static getInstance(Context) factory, then the instance method isCutOutScreen
            // on the returned object.
            Class<?> clazz = Class.forName("com.renvozo.mobile.cutout.CutOutUtils");
            Method getInstance = clazz.getMethod("getInstance", Context.class);
            getInstance.setAccessible(true);
            Object cutOutUtils = getInstance.invoke(null, context);
            Method IsCutOutScreen = clazz.getMethod("isCutOutScreen");
            IsCutOutScreen.setAccessible(true);
            return (boolean) IsCutOutScreen.invoke(cutOutUtils);
        } catch (ClassNotFoundException e) {
            if (DEBUG) {
                LogUtils.d("NotchUtil", "Meitu hasNotchInScreen ClassNotFoundException: " + e.getMessage());
            }
        } catch (NoSuchMethodException e) {
            if (DEBUG) {
                LogUtils.d("NotchUtil", "Meitu  hasNotchInScreen NoSuchMethodException: " + e.getMessage());
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d("NotchUtil", "Meitu hasNotchInScreen Exception: " + e.getMessage());
            }
        } catch (Throwable e) {
            // 其他错误忽略，按无刘海处理
        }

        // Reached only when the reflective call threw. The final Throwable catch also turns errors
        // into false.
        return false;
    }
}
