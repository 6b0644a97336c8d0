/*
 * Public holder for the views and the listener passed to
 * FeedSdkExecute.registerViewForInteraction: a root container, click and creative views, and a
 * listener for clicks, creative clicks and exposure.
 */
package com.renvozo.business.ads.feed.data;

import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.feed.callback.FeedSdkClickListener;

import java.util.List;

/**
 * 广告控件和点击监听相关的实体类.
 */

public class FeedSdkAdRender {
    /**
     * 根父容器
     */
    public ViewGroup container;

    /**
     * A single click view kept beside the clickViews list; toString prints both.
     */
    public View clickView;
    /**
     * 点击控件
     */
    public List<View> clickViews;

    /**
     * 创意控件
     */
    public List<View> creativeViews;

    /**
     * 点击、曝光监听
     */
    public FeedSdkClickListener listener;

    @Override
    public String toString() {
        return "FeedSdkAdRender{" +
                "mContainer=" + container +
                ", mClickView=" + clickView +
                ", mClickViews=" + clickViews +
                ", mCreativeViews=" + creativeViews +
                ", mListener=" + listener +
                '}';
    }
}
