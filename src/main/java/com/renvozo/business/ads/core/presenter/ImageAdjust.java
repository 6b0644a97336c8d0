/*
 * Besides the image view and URL, it receives an effect path and the display's controller.
 */
package com.renvozo.business.ads.core.presenter;

import android.widget.ImageView;

/**
 * 从磁盘缓存加载图片并按规则调整
 */
public interface ImageAdjust {
    void adjust(AdDisplayView view, AdController controller, ImageView imageView, String imageUrl, String effectPath);
}
