/*
 * A FrameLayout whose icon is set by casting its first child to ImageView, so the layout must
 * declare an ImageView first or setIconDrawable throws.
 */
package com.renvozo.makeup.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * A home tab: its first child is the icon.
 */
public class HomeTabLayout extends FrameLayout {

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconDrawable(@DrawableRes int resId) {
        ((ImageView) getChildAt(0)).setImageResource(resId);
    }
}
