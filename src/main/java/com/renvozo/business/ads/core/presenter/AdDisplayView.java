package com.renvozo.business.ads.core.presenter;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 一个广告视图：根容器与广告标识
 */
public interface AdDisplayView {
    ViewGroup getContainer();

    ImageView getAdLogoView();
}
