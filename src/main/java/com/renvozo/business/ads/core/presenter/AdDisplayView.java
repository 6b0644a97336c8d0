/*
 * View contract shared by controllers, display strategies and image adjustment; AbsDisplayView
 * implements it for templates.
 */
package com.renvozo.business.ads.core.presenter;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 一个广告视图：承载它的容器、广告自身的根布局、广告标识与曝光辅助类
 */
public interface AdDisplayView {
    ViewGroup getContainer();

    ViewGroup getRootView();

    ImageView getAdTagView();

    ImpressionHelper getImpressionHelper();
}
