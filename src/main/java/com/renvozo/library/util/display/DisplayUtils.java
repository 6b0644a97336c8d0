/*
 * Converts dp to pixels with the application's density, rounded: 10 dp at density 2.75 gives 27.5,
 * rounded to 28.
 */
package com.renvozo.library.util.display;

import com.renvozo.library.application.BaseApplication;

/**
 * 尺寸换算
 */
public class DisplayUtils {

    public static int dpToPx(float dp) {
        return Math.round(dp * BaseApplication.getApplication().getResources().getDisplayMetrics().density);
    }
}
