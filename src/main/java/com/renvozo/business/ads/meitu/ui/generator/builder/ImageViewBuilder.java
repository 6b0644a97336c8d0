/*
 * Image element: building continues only when the element's resource is already in the disk cache.
 * The image is then loaded from that cache into a new ImageView.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.utils.FileCacheUtils;
import com.renvozo.business.ads.utils.lru.ImageLoadCallbacks;

/**
 * 图片元素，图片取自素材缓存
 */
public class ImageViewBuilder extends AdBuilder {

    @Override
    protected boolean validateArgs(AdBuilderParams args) {
        // A cache miss logs a render failure and stops build before any view is created.
        if (!FileCacheUtils.fileExistInDiskCache(args.getElementsBean().resource, args.getCacheId())) {
            setRenderIsFailed(args.getSyncLoadParams(), args.getAdDataBean(), args.getGeneratorCallback());
            return false;
        }
        return true;
    }

    @Override
    protected View createView(AdBuilderParams args) {
        return new ImageView(args.getParentView().getContext());
    }

    @Override
    protected void initData(View view, AdBuilderParams args) {
        FileCacheUtils.loadImageFromDiskCache(view, args.getElementsBean().resource, args.getCacheId(), false, true,
                new ImageLoadCallbacks.ImageLoadCallback() {
                    @Override
                    public void onError(Throwable throwable, String url) {
                        // Load errors report the same 41003 code as a cache miss.
                        AdAnalytics.logAdFailed(args.getSyncLoadParams(), 41003);
                    }
                });
    }
}
