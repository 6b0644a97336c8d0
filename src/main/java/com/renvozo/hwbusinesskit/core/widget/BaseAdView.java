/*
 * For each ad, the caller runs inflateContentView to build a fresh content frame holding the
 * subclass views and then the AdChoices icon, and fills it. It then calls addContentView to attach
 * the frame and removeOldAdContentView to drop every other child. Because the new frame is
 * attached before the old one goes, the container is not left empty between ads. mContentView
 * always points at the newest frame, even before it is attached.
 */
package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 广告容器：每次展示先生成新的内容视图，加入后移除旧广告的内容视图
 */
public class BaseAdView extends FrameLayout {
    protected FrameLayout mContentView;
    private ImageView mIvAdChoices;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void inflateContentView() {
        mContentView = new FrameLayout(getContext());
        onCreateContentView(mContentView);
        // Added after onCreateContentView, so the AdChoices icon sits above the subclass views in
        // the top-end corner.
        mIvAdChoices = addImageView(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    /**
     * 子类在此加入自己的控件
     */
    protected void onCreateContentView(FrameLayout content) {
    }

    protected ImageView addImageView(LayoutParams params) {
        ImageView imageView = new ImageView(getContext());
        // Needs mContentView, so it only works from inflateContentView onward.
        mContentView.addView(imageView, params);
        return imageView;
    }

    public void addContentView() {
        // Skips a frame that already has a parent, because adding it a second time would throw.
        if (mContentView.getParent() == null) {
            addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void removeOldAdContentView() {
        // Walks from the end so each removal does not shift children not yet visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != mContentView) {
                removeView(child);
            }
        }
    }

    /**
     * 当前广告的内容视图，第三方平台的广告视图加在其中
     */
    public FrameLayout getContentView() {
        return mContentView;
    }

    public ImageView getIvAdChoices() {
        return mIvAdChoices;
    }
}
