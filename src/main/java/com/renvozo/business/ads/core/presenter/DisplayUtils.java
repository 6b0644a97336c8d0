/*
 * Static helpers that reach resources and screen density through the application held by
 * GlobalAdConfig, so callers need no context of their own.
 */
package com.renvozo.business.ads.core.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * 展示数据的转换工具
 */
public final class DisplayUtils {
    /**
     * 三方 SDK 的文字（可能为 null）转为字符串，null 为空串
     */
    public static String asString(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    public static int dp2px(float dp) {
        return UIUtils.dpToPx(GlobalAdConfig.getApplication(), dp);
    }

    public static Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(GlobalAdConfig.getApplication().getResources(), resId);
    }

    /**
     * 视图的高度，未布局时按不限宽高测量
     */
    public static int getViewHeight(View view) {
        if (view == null) {
            return 0;
        }
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        // Only a view with no laid-out height is measured. UNSPECIFIED lets it report its natural
        // height, which can differ from the height a parent gives it later.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }
}
