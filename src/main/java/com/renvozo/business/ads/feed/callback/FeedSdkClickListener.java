package com.renvozo.business.ads.feed.callback;

import android.view.View;

/**
 * 控件点击，曝光监听{@link com.renvozo.business.ads.feed.data.FeedSdkAdRender}
 */

public interface FeedSdkClickListener {
    /**
     * 点击事件回调
     *
     * @param view 点击的控件
     */
    void onClick(View view);

    /**
     * 创意控件点击回调
     *
     * @param view 点击的控件
     */
    void onCreativeClick(View view);

    /**
     * 曝光回调
     * @param view 控件
     */
    void onViewExposed(View view);
}
