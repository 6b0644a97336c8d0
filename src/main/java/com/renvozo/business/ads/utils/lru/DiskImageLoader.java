/*
 * Shows an image from the lru disk cache in a view through ImageUtil. loadImage proceeds only when
 * a view and a cached file both exist. An ImageView has the file loaded into it, with optional
 * center crop, while any other view receives the decoded drawable as its background. The callback
 * hears only about failures. loadGif and loadBitmap pass straight through to ImageUtil.
 */
package com.renvozo.business.ads.utils.lru;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.utils.ImageUtil;

import java.io.File;

/**
 * 从 lru 磁盘缓存加载图片。
 */
public final class DiskImageLoader {
    /**
     * 把 url 的缓存文件载入 view（ImageView 设为图片，其它 View 设为背景）。加载总是异步（Glide），调用方都传 sync=false。
     *
     * @return 文件已缓存并开始加载时为 true
     */
    public static boolean loadImage(final View view, final String url, LruDiskCache cache, boolean sync, boolean cropCenter, final ImageLoadCallbacks.ImageLoadCallback callback) {
        File file = DiskCacheHelper.getFile(url, cache);
        // A missing view or an uncached url returns false without calling callback.
        if (view == null || file == null) {
            return false;
        }
        ImageUtil.ImageLoadListener listener = new ImageUtil.ImageLoadListener() {
            @Override
            public void onImageLoaded(Drawable drawable) {
                // For an ImageView the listener changes nothing on success; displaying the image
                // is left to ImageUtil.loadImageView.
                if (!(view instanceof ImageView)) {
                    view.setBackground(drawable);
                }
            }

            @Override
            public void onImageLoadFailed(Exception e) {
                if (callback != null) {
                    callback.onError(e, url);
                }
            }
        };
        if (view instanceof ImageView) {
            // The scale type is set before loading starts. Without cropCenter, the view keeps its
            // current scale type.
            if (cropCenter) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            ImageUtil.loadImageView((ImageView) view, file, listener);
        } else {
            ImageUtil.loadImage(view.getContext(), file, listener);
        }
        return true;
    }

    public static void loadGif(int width, int height, Context context, File file, ImageUtil.ImageLoadListener listener) {
        ImageUtil.loadGifImage(width, height, context, file, listener);
    }

    public static void loadBitmap(int width, int height, Context context, File file, ImageUtil.ImageLoadListener listener) {
        ImageUtil.loadImageScaled(width, height, context, file, listener);
    }
}
