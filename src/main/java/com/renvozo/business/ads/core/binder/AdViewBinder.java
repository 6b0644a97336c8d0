/*
 * Puts a generated ad view into an ad layout, replacing whatever the layout already shows, and
 * fades the view in when the render asks for it.
 */
package com.renvozo.business.ads.core.binder;

import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 把生成好的广告视图放进广告布局，按渲染的动画类型淡入
 */
public final class AdViewBinder {
    public static void bind(MtbBaseLayout layout, View adView, MtbDspRender render) {
        if (layout == null || adView == null) {
            return;
        }
        // A view can have only one parent, so it is detached first; addView would throw otherwise.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        layout.removeAllViews();
        layout.addView(adView);
        // Fades from transparent to opaque over 300 ms, and only for the fade_in type.
        if (render != null && "fade_in".equals(render.getAnimatorType())) {
            adView.setAlpha(0f);
            adView.animate().alpha(1f).setDuration(300).start();
        }
    }
}
