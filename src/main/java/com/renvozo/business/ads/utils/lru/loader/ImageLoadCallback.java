/*
 * Alias of the disk image failure callback, placed in the loader package.
 */
package com.renvozo.business.ads.utils.lru.loader;

import com.renvozo.business.ads.utils.lru.ImageLoadCallbacks;

public interface ImageLoadCallback extends ImageLoadCallbacks.ImageLoadCallback {
}
