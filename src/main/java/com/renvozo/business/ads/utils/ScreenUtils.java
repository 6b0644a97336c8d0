/*
 * Measures the real screen size once and stores it as a short side and a long side, independent of
 * orientation. It uses a holder-class singleton, so measuring happens on the first getInstance
 * call and is never refreshed. IS_LONG_SCREEN is computed from those sides when the class is
 * initialized.
 */
package com.renvozo.business.ads.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

/**
 * 屏幕工具类
 *
 */
public class ScreenUtils {

    /**
     * Tag passed to Debug.log for the measured size.
     */
    public static final String TAG = "n";

    /**
     * 是否是长屏（长边与短边之比不小于2）
     */
    public static final boolean IS_LONG_SCREEN = (float) ScreenUtils.getInstance().getLongSide() /
            ScreenUtils.getInstance().getShortSide() >= 2.0f;

    /**
     * Smaller real display dimension in pixels, fixed after construction.
     */
    private int shortSide;

    private int longSide;

    /**
     * The JVM initializes this holder class once, on first access, which creates INSTANCE lazily.
     */
    private static final class SingletonHolder {

        private static final ScreenUtils INSTANCE = new ScreenUtils();
    }

    private ScreenUtils() {
        initDisplaySize();
    }

    public static ScreenUtils getInstance() {
        return ScreenUtils.SingletonHolder.INSTANCE;
    }

    /**
     * 初始化屏幕大小信息
     */
    private void initDisplaySize() {
        // BaseApplication must already hold the application before the first access.
        Display defaultDisplay = ((WindowManager) (BaseApplication.getApplication().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
        Point screenDimensions = new Point();
        // getRealSize includes system bars. The older getSize excludes them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            defaultDisplay.getRealSize(screenDimensions);
        } else {
            defaultDisplay.getSize(screenDimensions);
        }
        // For example, landscape 2340 by 1080 gives long 2340 and short 1080. Equal sides take the
        // else branch.
        if (screenDimensions.y > screenDimensions.x) {
            longSide = screenDimensions.y;
            shortSide = screenDimensions.x;
        } else {
            longSide = screenDimensions.x;
            shortSide = screenDimensions.y;
        }
        Debug.log(TAG, shortSide + " * " + longSide);
    }

    /**
     * 获取屏幕短边
     *
     * @return 短边
     */
    public int getShortSide() {
        return shortSide;
    }

    /**
     * 获取屏幕长边
     *
     * @return 长边
     */
    public int getLongSide() {
        return longSide;
    }
}
