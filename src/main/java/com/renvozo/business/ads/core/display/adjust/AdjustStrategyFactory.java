/*
 * Maps an integer display type to a DisplayStrategy and returns a new instance on every call, so
 * callers never share strategy state.
 */
package com.renvozo.business.ads.core.display.adjust;

import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.display.adjust.strategy.FallbackDisplayStrategy;
import com.renvozo.business.ads.core.display.adjust.strategy.Image75AdjustStrategy;
import com.renvozo.business.ads.core.display.adjust.strategy.ImageAdjustStrategy;
import com.renvozo.business.ads.core.display.adjust.strategy.ImageDisplayStrategy;
import com.renvozo.business.ads.core.display.adjust.strategy.NativeDisplayStrategy;
import com.renvozo.business.ads.core.display.adjust.strategy.TextDisplayStrategy;
import com.renvozo.business.ads.core.display.adjust.strategy.VideoDisplayStrategy;

/**
 * 图片展示策略工厂类
 *
 */
public class AdjustStrategyFactory {

    /**
     * 创建图片展示
     *
     * @param displayType 展示类型
     * @return DisplayStrategy 展示策略
     */
    public static DisplayStrategy createDisplayStrategy(final int displayType) {

        // No initial value is needed because every switch branch, including default, assigns the
        // variable before the return.
        DisplayStrategy displayStrategy;
        // Any unmapped type falls back to FallbackDisplayStrategy. That includes 0, the default
        // from AbsDspData.getAdjustType().
        switch (displayType) {
            // Codes 100, 101 and 102 select the plain image, video and text display strategies;
            // 200 selects the native one.
            case 100:
                displayStrategy = new ImageDisplayStrategy();
                break;
            case 101:
                displayStrategy = new VideoDisplayStrategy();
                break;
            case 102:
                displayStrategy = new TextDisplayStrategy();
                break;
            case 200:
                displayStrategy = new NativeDisplayStrategy();
                break;
            // Codes 1001 and 1002 select the two image adjust strategies rather than the plain
            // image display strategy of 100.
            case 1001:
                displayStrategy = new ImageAdjustStrategy();
                break;
            case 1002:
                displayStrategy = new Image75AdjustStrategy();
                break;
            default:
                displayStrategy = new FallbackDisplayStrategy();
                break;
        }
        return displayStrategy;
    }
}
