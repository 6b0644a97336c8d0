/*
 * Stretches the ad root to MATCH_PARENT in both directions when it has layout params; success is
 * reported even when it has none.
 */
package com.renvozo.business.ads.core.display.adjust.strategy;

import android.view.ViewGroup;

/**
 * 背景图铺满父布局
 */
public class ImageAdjustStrategy extends FallbackDisplayStrategy {
    @Override
    protected boolean adjust(ViewGroup container) {
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            container.setLayoutParams(lp);
        }
        return true;
    }
}
