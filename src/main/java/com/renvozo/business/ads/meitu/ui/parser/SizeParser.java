/*
 * Parses a size string of width and height in dp, separated by x, into pixels.
 */
package com.renvozo.business.ads.meitu.ui.parser;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * 解析 "宽x高"（dp），得到像素值；格式不对时宽高为 0
 */
public final class SizeParser {
    private int width;
    private int height;

    public static SizeParser parse(String size) {
        SizeParser parser = new SizeParser();
        String[] parts = size == null ? new String[0] : size.split("x");
        // Exactly two parts are needed: "300x250" works, while "300" or "300x250x1" leave both
        // values 0. An uppercase X is not a separator.
        if (parts.length == 2) {
            parser.width = UIUtils.dpStringToPx(GlobalAdConfig.getApplication(), parts[0].trim());
            parser.height = UIUtils.dpStringToPx(GlobalAdConfig.getApplication(), parts[1].trim());
        }
        return parser;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "SizeParser{" + width + "x" + height + "}";
    }
}
