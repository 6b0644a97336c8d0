/*
 * Hotspot element: a plain view with no content, laid out and given a click listener by
 * AdBuilder's default steps.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.view.View;

/**
 * 热区元素：透明、只响应点击
 */
public class HotspotBuilder extends AdBuilder {

    @Override
    protected View createView(AdBuilderParams args) {
        return new View(args.getParentView().getContext());
    }
}
