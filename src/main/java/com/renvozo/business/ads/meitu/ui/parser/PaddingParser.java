/*
 * Parses a comma-separated padding string in dp into top, horizontal and bottom pixel values.
 */
package com.renvozo.business.ads.meitu.ui.parser;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * 解析 adjustment_padding "上,左右,下"（dp），得到像素值；缺少的项为 0
 */
public final class PaddingParser {
    private final int[] values = new int[3];

    public static PaddingParser parse(String padding) {
        PaddingParser parser = new PaddingParser();
        // Null gives no parts, so all three values stay 0, and parts beyond the third are ignored.
        // For example, "8,12" gives top 8 dp and horizontal 12 dp in pixels, with bottom 0.
        String[] parts = padding == null ? new String[0] : padding.split(",");
        for (int i = 0; i < parts.length && i < 3; i++) {
            // Each part is trimmed, so spaces after the commas are allowed.
            parser.values[i] = UIUtils.dpStringToPx(GlobalAdConfig.getApplication(), parts[i].trim());
        }
        return parser;
    }

    public int getTop() {
        return values[0];
    }

    public int getHorizontal() {
        return values[1];
    }

    public int getBottom() {
        return values[2];
    }

    @Override
    public String toString() {
        return "PaddingParser{top=" + values[0] + ", horizontal=" + values[1] + ", bottom=" + values[2] + "}";
    }
}
