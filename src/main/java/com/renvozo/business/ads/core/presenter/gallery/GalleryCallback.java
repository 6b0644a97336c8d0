package com.renvozo.business.ads.core.presenter.gallery;

import com.renvozo.business.ads.core.presenter.interstitial.AbsCallback;

/**
 * 大图的展示回调
 */
public class GalleryCallback extends AbsCallback<GalleryView> {
}
