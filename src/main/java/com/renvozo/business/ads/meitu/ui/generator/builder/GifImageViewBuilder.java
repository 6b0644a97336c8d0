/*
 * GIF element: after the inherited cache check, it decodes the cached file at the element's size
 * and sets the result on the image view.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.utils.FileCacheUtils;
import com.renvozo.business.ads.utils.ImageUtil;
import com.renvozo.business.ads.utils.lru.DiskImageLoader;
import com.renvozo.business.ads.meitu.ui.position.AdPosition;

import java.io.File;

/**
 * GIF 图片元素，按元素尺寸解码动图
 */
public class GifImageViewBuilder extends ImageViewBuilder {

    @Override
    protected void initData(View view, AdBuilderParams args) {
        AdPosition position = AdPosition.of(args.getElementsBean().position);
        // The same resource and cache id that validateArgs checked locate the file on disk.
        File file = new File(FileCacheUtils.getSourceDiskCachePath(args.getElementsBean().resource, args.getCacheId()));
        // Decodes at the position's width and height; without those in the position string, both
        // are WRAP_CONTENT (-2).
        DiskImageLoader.loadGif(position.getWidth(), position.getHeight(), view.getContext(), file, new ImageUtil.ImageLoadListener() {
            @Override
            public void onImageLoaded(Drawable drawable) {
                ((ImageView) view).setImageDrawable(drawable);
            }

            @Override
            public void onImageLoadFailed(Exception e) {
                // A decode failure reports 41003, like a cache miss, but the view stays added and
                // empty.
                AdAnalytics.logAdFailed(args.getSyncLoadParams(), 41003);
            }
        });
    }
}
