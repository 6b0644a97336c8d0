/*
 * Sets the ad root's height to three quarters of its width after layout; adjust() always reports
 * success.
 */
package com.renvozo.business.ads.core.display.adjust.strategy;

import android.view.ViewGroup;

/**
 * 高度为宽度的 3/4
 */
public class Image75AdjustStrategy extends FallbackDisplayStrategy {
    @Override
    protected boolean adjust(ViewGroup container) {
        return setHeightRatio(container, 3, 4);
    }
}
