/*
 * Shows a DSP ad. The display view's root is attached to the render's base layout if it has no
 * parent, the adjust() hook may resize it, and it is then shown or hidden. The outcome is reported
 * to AdjustCallbackManager and to the controller. Subclasses override only adjust(), and
 * setHeightRatio is their shared width-based height helper.
 */
package com.renvozo.business.ads.core.display.adjust.strategy;

import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.display.adjust.AdjustCallbackManager;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdController;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.presenter.DspData;

/**
 * 不调整尺寸：把广告根布局放入广告布局（尚未放入时）并显示，报告调整结果。其他策略在 adjust 中改变根布局尺寸
 */
public class FallbackDisplayStrategy implements DisplayStrategy {
    @Override
    public void display(DspData data, AdDisplayView view, AdController controller) {
        MtbDspRender dspRender = data.getDspRender();
        ViewGroup root = view.getRootView();
        if (root != null && root.getParent() == null) {
            dspRender.getMtbBaseLayout().addView(root);
        }
        // A null root counts as a failed adjustment, so the failure path runs without any view to
        // hide.
        boolean adjusted = root != null && adjust(root);
        if (root != null) {
            root.setVisibility(adjusted ? View.VISIBLE : View.GONE);
        }
        // AdjustCallbackManager receives the inverse of adjusted, so it gets true when the
        // adjustment failed.
        AdjustCallbackManager.onAdjustComplete(dspRender, !adjusted);
        if (adjusted) {
            controller.onAdjustSuccess(view, dspRender);
        } else {
            controller.onAdjustFailure(view, dspRender);
        }
    }

    /**
     * @return 调整是否成功
     */
    protected boolean adjust(ViewGroup container) {
        return true;
    }

    /**
     * 容器高度按宽度的比例设置
     */
    static boolean setHeightRatio(final ViewGroup container, final int numerator, final int denominator) {
        // The height is changed only after layout, when the width is known; with no layout params
        // or a zero width nothing changes. Example: width 1080 with 9/16 gives 9720 / 16 = 607.
        container.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = container.getLayoutParams();
                if (lp != null && container.getWidth() > 0) {
                    lp.height = container.getWidth() * numerator / denominator;
                    container.setLayoutParams(lp);
                }
            }
        });
        // Returns true at once, before the posted change has run, so callers always see success.
        return true;
    }
}
