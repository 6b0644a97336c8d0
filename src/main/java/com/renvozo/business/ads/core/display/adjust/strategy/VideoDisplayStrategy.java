/*
 * Sets the ad root's height to 9/16 of its width after layout; for example, 720 wide gives 405.
 */
package com.renvozo.business.ads.core.display.adjust.strategy;

import android.view.ViewGroup;

/**
 * 视频广告按 16:9 展示
 */
public class VideoDisplayStrategy extends FallbackDisplayStrategy {
    @Override
    protected boolean adjust(ViewGroup container) {
        return setHeightRatio(container, 9, 16);
    }
}
