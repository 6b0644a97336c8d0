/*
 * Parses an element position of x, y, width and height in dp into pixels; x and y are used as
 * margins.
 */
package com.renvozo.business.ads.meitu.ui.position;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * 元素位置 "x,y,宽,高"（dp），得到像素值；没有宽高时为 WRAP_CONTENT
 */
public final class AdPosition {
    /**
     * Defaults are x and y 0 and width and height WRAP_CONTENT; they are kept when the string has
     * fewer parts.
     */
    private final int[] values = {0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT};

    public static AdPosition of(String position) {
        AdPosition adPosition = new AdPosition();
        String[] parts = position == null ? new String[0] : position.split(",");
        // For example, "10,20" gives margins of 10 and 20 dp in pixels with a wrap-content size;
        // parts past the fourth are ignored.
        for (int i = 0; i < parts.length && i < 4; i++) {
            adPosition.values[i] = UIUtils.dpStringToPx(GlobalAdConfig.getApplication(), parts[i].trim());
        }
        return adPosition;
    }

    public int getMarginX() {
        return values[0];
    }

    public int getMarginY() {
        return values[1];
    }

    public int getWidth() {
        return values[2];
    }

    public int getHeight() {
        return values[3];
    }
}
