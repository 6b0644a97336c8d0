/*
 * Loads the image from disk cache into the ImageView, leaving its scale type and size unchanged. A
 * load error goes to the controller's onImageDisplayException with the view, the ImageView and the
 * url that failed.
 */
package com.renvozo.business.ads.core.display.adjust.image;

import android.widget.ImageView;

import com.renvozo.business.ads.core.presenter.AdController;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.core.presenter.ImageAdjust;
import com.renvozo.business.ads.core.utils.FileCacheUtils;

/**
 * 从磁盘缓存加载图片，保持 ImageView 原有尺寸
 */
public class DefaultImageAdjust implements ImageAdjust {
    @Override
    public void adjust(final AdDisplayView view, final AdController controller, final ImageView imageView, String imageUrl, String effectPath) {
        FileCacheUtils.loadImageFromDiskCache(imageView, imageUrl, effectPath, false, true,
                (throwable, url) -> controller.onImageDisplayException(view, imageView, url));
    }
}
