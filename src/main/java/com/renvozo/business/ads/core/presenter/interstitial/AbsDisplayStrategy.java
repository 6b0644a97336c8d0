/*
 * Template display strategy that takes its container from the render and its root from the view.
 * Success attaches and shows the root before invoking the callback. Failure only invokes the
 * callback.
 */
package com.renvozo.business.ads.core.presenter.interstitial;

import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdDisplayView;

/**
 * 把广告根布局放入广告布局（{@link #showAdView()}）后显示成功；容器总是 MtbDspRender 的广告布局
 */
public abstract class AbsDisplayStrategy<V extends AdDisplayView>
        extends com.renvozo.business.ads.core.display.base.AbsDisplayStrategy<V> {
    protected ViewGroup rootView;

    public AbsDisplayStrategy(MtbDspRender dspRender, V view, String dspName) {
        super(dspRender, view, dspName);
        container = dspRender.getMtbBaseLayout();
        rootView = view.getRootView();
    }

    protected void showAdView() {
        // Adding only a parentless root avoids the IllegalStateException addView throws for a view
        // that already has a parent. This covers a supplied rootView and a repeated show.
        if (rootView.getParent() == null) {
            container.addView(rootView);
        }
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDisplaySuccess() {
        showAdView();
        invokeCallback(true);
    }

    @Override
    protected void onDisplayFailure() {
        invokeCallback(false);
    }
}
