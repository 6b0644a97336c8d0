/*
 * Singleton that fits a content view into its frame. It attaches the content if needed, scrolls to
 * the clip top, and computes a scale from the frame and content sizes according to the style given
 * to withStyle. It then scales from the top-left corner and centres the result with translations.
 * The style lives on the shared instance, so a withStyle call from elsewhere between withStyle and
 * adjust changes the result.
 */
package com.renvozo.business.ads.meitu.ui.generator.adjustment;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.bean.ClipAreaBean;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 把内容 view（按 content_base_size 排版）放进外容器并按样式缩放居中：
 * 1 等宽，2 等高，4 完整显示，5 铺满裁剪；6 自定义页的视频（等宽），7 其它页面的视频（铺满）
 */
public final class AdjustmentGenerator {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private static final AdjustmentGenerator INSTANCE = new AdjustmentGenerator();
    /**
     * Any style other than 2, 4, 5 or 7 fits by width, including 1 and 6.
     */
    private int style;

    public static AdjustmentGenerator getInstance() {
        return INSTANCE;
    }

    public AdjustmentGenerator withStyle(int style) {
        this.style = style;
        return this;
    }

    /**
     * @param views 1：外容器，2：内容 view
     */
    public void adjust(Context context, String adPositionId, SparseArray<View> views, ClipAreaBean clipArea) {
        ViewGroup frame = (ViewGroup) views.get(1);
        View content = views.get(2);
        // The content is attached only when it has no parent, so repeated adjust calls do not add
        // it twice.
        if (content.getParent() == null) {
            frame.addView(content);
        }
        if (clipArea != null) {
            // Shifts the content up by the clip area's top, hiding the part above it.
            content.scrollTo(0, clipArea.top);
        }
        // Before the first layout the measured size is 0, so the layout params are used instead;
        // MATCH_PARENT or WRAP_CONTENT there are negative and count as unknown.
        int frameWidth = frame.getWidth() > 0 ? frame.getWidth() : frame.getLayoutParams().width;
        int frameHeight = frame.getHeight() > 0 ? frame.getHeight() : frame.getLayoutParams().height;
        int width = content.getLayoutParams().width;
        int height = content.getLayoutParams().height;
        // The content must have fixed positive layout sizes; otherwise nothing is scaled.
        if (width <= 0 || height <= 0) {
            return;
        }
        // An unknown frame side gives 0 on that axis. Example: a 1080x600 frame with 720x480
        // content gives scaleX 1.5 and scaleY 1.25.
        float scaleX = frameWidth > 0 ? (float) frameWidth / width : 0;
        float scaleY = frameHeight > 0 ? (float) frameHeight / height : 0;
        float scale;
        switch (style) {
            case 2:
                scale = scaleY;
                break;
            case 4:
                // Takes the smaller scale so that all content shows, and falls back to the known
                // one when a side is unknown; the example gives 1.25.
                scale = scaleX > 0 && scaleY > 0 ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
                break;
            case 5:
            case 7:
                // Fill styles take the larger scale and crop the overflow; the example gives 1.5.
                scale = Math.max(scaleX, scaleY);
                break;
            default:
                scale = scaleX;
                break;
        }
        if (DEBUG) {
            LogUtils.d("AdjustmentGenerator", "adjust adPositionId = " + adPositionId + " style = " + style + " scale = " + scale);
        }
        // When both sides are unknown, or style 2 has an unknown height, the view is left
        // unscaled.
        if (scale <= 0) {
            return;
        }
        // Pivoting at the top-left makes the translations below alone decide the offset.
        content.setPivotX(0);
        content.setPivotY(0);
        content.setScaleX(scale);
        content.setScaleY(scale);
        // Centres the scaled content. With scale 1.5 the width becomes 1080, so translationX is 0;
        // the height becomes 720, so translationY is (600 - 720) / 2 = -60.
        content.setTranslationX(frameWidth > 0 ? (frameWidth - width * scale) / 2 : 0);
        content.setTranslationY(frameHeight > 0 ? (frameHeight - height * scale) / 2 : 0);
    }
}
