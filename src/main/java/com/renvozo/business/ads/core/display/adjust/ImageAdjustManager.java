/*
 * Returns one of two shared ImageAdjust instances by adjust code. Both are created once when the
 * class loads and are reused by every caller.
 */
package com.renvozo.business.ads.core.display.adjust;

import com.renvozo.business.ads.core.presenter.ImageAdjust;
import com.renvozo.business.ads.core.display.adjust.image.DefaultImageAdjust;
import com.renvozo.business.ads.core.display.adjust.image.Image75Adjust;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 图片调整策略管理类
 *
 */

public class ImageAdjustManager {

    private final static boolean DEBUG = LogUtils.DEBUG;
    private static final String TAG = "ImageAdjustManager";
    /**
     * These instances are process-wide and are handed to all presenters, so any state they hold is
     * shared.
     */
    private static final ImageAdjust defaultAdjust = new DefaultImageAdjust();
    private static final ImageAdjust image75Adjust = new Image75Adjust();

    /**
     * 获取图片调整策略
     *
     * @param adjustCode 调整策略
     */
    public static final ImageAdjust getImageAdjust(int adjustCode) {
        // Only code 1 selects image75Adjust. Every other value gets defaultAdjust, including 0,
        // which AbsPresenter.displayImage passes, and any unknown code such as 2 or -1.
        if (adjustCode != 1) {
            if (DEBUG) {
                LogUtils.d(TAG, "[ImageAdjustManager] getImageAdjust(): default image adjust code");
            }
            return defaultAdjust;
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[ImageAdjustManager] getImageAdjust(): IMAGE_7_5_ADJUST_CODE");
            }
            return image75Adjust;
        }
    }
}
