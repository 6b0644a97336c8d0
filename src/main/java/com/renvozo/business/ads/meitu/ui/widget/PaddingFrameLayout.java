/*
 * Outer ad frame that registers pre-draw and scroll listeners on its view tree, so adjustment can
 * run once its layout is known.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 广告外容器：四周留白由布局边距给出，适配在其布局完成（预绘制或滚动）后进行
 */
public class PaddingFrameLayout extends FrameLayout {
    private boolean preDrawn;

    public PaddingFrameLayout(Context context) {
        super(context);
    }

    public void resetPadding() {
        // Clears all padding, so the spacing comes from layout margins only.
        setPadding(0, 0, 0, 0);
    }

    public void addPreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
        // The listener goes on the shared ViewTreeObserver and stays there until the caller
        // removes it.
        getViewTreeObserver().addOnPreDrawListener(listener);
    }

    public void markPreDrawn() {
        preDrawn = true;
    }

    public void addScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener) {
        getViewTreeObserver().addOnScrollChangedListener(listener);
    }
}
