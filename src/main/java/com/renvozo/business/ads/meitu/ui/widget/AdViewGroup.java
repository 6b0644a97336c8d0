/*
 * Frame layout that holds ad elements, each placed by its own margins and size.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 广告元素的容器，元素按各自位置摆放
 */
public class AdViewGroup extends FrameLayout {
    public AdViewGroup(Context context) {
        super(context);
    }
}
