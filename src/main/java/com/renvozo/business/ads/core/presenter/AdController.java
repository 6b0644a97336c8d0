/*
 * Receives display results for a view of type V: an image that failed to display, and whether
 * adjusting the render succeeded or failed.
 */
package com.renvozo.business.ads.core.presenter;

import android.widget.ImageView;

import com.renvozo.business.ads.core.dsp.MtbDspRender;

/**
 * 展示过程的控制器：图片与调整的结果由展示策略回调
 */
public interface AdController<V extends AdDisplayView> {
    void onImageDisplayException(V view, ImageView imageView, String imageUrl);

    void onAdjustSuccess(V view, MtbDspRender dspRender);

    void onAdjustFailure(V view, MtbDspRender dspRender);
}
