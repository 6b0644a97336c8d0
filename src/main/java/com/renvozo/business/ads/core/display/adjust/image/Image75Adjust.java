/*
 * Crops the image to fill the view, and once the view is laid out sets its height to three
 * quarters of its width. The image is then loaded from disk cache, and load errors are reported to
 * the controller.
 */
package com.renvozo.business.ads.core.display.adjust.image;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.business.ads.core.presenter.AdController;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.core.presenter.ImageAdjust;
import com.renvozo.business.ads.core.utils.FileCacheUtils;

/**
 * 图片高度按宽度的 3/4 展示，再从磁盘缓存加载
 */
public class Image75Adjust implements ImageAdjust {
    @Override
    public void adjust(final AdDisplayView view, final AdController controller, final ImageView imageView, String imageUrl, String effectPath) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Posted so the width is known after layout; with no layout params or a zero width the
        // height stays as it was.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                if (lp != null && imageView.getWidth() > 0) {
                    // Integer division rounds down: width 400 gives 300, width 401 gives 1203 / 4
                    // = 300.
                    lp.height = imageView.getWidth() * 3 / 4;
                    imageView.setLayoutParams(lp);
                }
            }
        });
        FileCacheUtils.loadImageFromDiskCache(imageView, imageUrl, effectPath, false, true,
                (throwable, url) -> controller.onImageDisplayException(view, imageView, url));
    }
}
