/*
 * Holds a callback variant whose implementers write callback. The default onError forwards to it,
 * so the variant works wherever the base interface is expected.
 */
package com.renvozo.business.ads.utils.lru;

public final class LruImageLoader {
    /** 同 {@link ImageLoadCallbacks.ImageLoadCallback}，方法名为 callback */
    public interface ImageLoadCallback extends ImageLoadCallbacks.ImageLoadCallback {
        void callback(Throwable throwable, String url);

        @Override
        default void onError(Throwable throwable, String url) {
            callback(throwable, url);
        }
    }
}
