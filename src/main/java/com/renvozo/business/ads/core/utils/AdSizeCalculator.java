/*
 * Derives a two-element size, width then height, from the screen width reported by UIUtils plus a
 * fixed 50 dp offset. Returns {0, 0} when there is no screen label.
 */
package com.renvozo.business.ads.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.business.ads.utils.UIUtils;

/**
 * 广告尺寸计算器
 */

public class AdSizeCalculator {

    public static int[] calculate(Context context) {
        int[] targetSize = new int[2];
        String screenSizeLabel = UIUtils.getScreenSizeLabel(context);
        if (TextUtils.isEmpty(screenSizeLabel)) {
            return targetSize;
        }
        String[] split = screenSizeLabel.split("x");
        int screenWidth = 0;
        // A label that does not split into exactly two parts leaves the width at 0, so both values
        // equal the offset alone.
        if (split.length == 2) {
            screenWidth = (int) Float.parseFloat(split[0]);
        }

        int offSet = UIUtils.dpToPx(context, 50f);
        // With width 1080 and an offset of 150 px, width is 150 + 596.16, truncated to 746, and
        // height is 150 + 476.928, truncated to 626.
        targetSize[0] = (int) (offSet + screenWidth * 0.552);
        targetSize[1] = (int) (offSet + screenWidth * 0.44160000000000005);
        return targetSize;
    }
}
