/*
 * Namespace for the failure callback used by the disk image loaders.
 */
package com.renvozo.business.ads.utils.lru;

public final class ImageLoadCallbacks {
    /** 磁盘缓存图片加载失败的回调 */
    public interface ImageLoadCallback {
        void onError(Throwable throwable, String url);
    }
}
