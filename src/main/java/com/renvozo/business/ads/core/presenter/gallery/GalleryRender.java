/*
 * Adds multi-image hooks to AdRender whose defaults describe a single image: a count of 1, a null
 * URL list and style -1, until a subclass overrides them.
 */
package com.renvozo.business.ads.core.presenter.gallery;

import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdRender;

import java.util.List;

/**
 * 大图的展示数据
 */
public abstract class GalleryRender extends AdRender {
    public GalleryRender(MtbDspRender dspRender) {
        super(dspRender);
    }

    public int getImageCount() {
        return 1;
    }

    public List<String> getImageUrls() {
        return null;
    }

    public int getImageStyle() {
        return -1;
    }
}
