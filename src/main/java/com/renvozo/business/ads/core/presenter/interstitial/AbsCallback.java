/*
 * No-op base for AdController with the extra hooks AdPresenter calls: bind success and failure,
 * plus click and close listeners. The listeners default to null, so nothing is wired unless a
 * subclass overrides them.
 */
package com.renvozo.business.ads.core.presenter.interstitial;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdController;
import com.renvozo.business.ads.core.presenter.AdDisplayView;

/**
 * 展示结果的回调，生成器按需覆写；点击与关闭由展示器绑定到视图上
 */
public abstract class AbsCallback<V extends AdDisplayView> implements AdController<V> {
    public View.OnClickListener getClickListener() {
        return null;
    }

    /**
     * AdPresenter leaves the close control untouched when this returns null.
     */
    public MtbCloseCallback getMtbCloseCallback() {
        return null;
    }

    public void onBindViewSuccess(V view) {
    }

    public void onBindViewFailure(V view) {
    }

    @Override
    public void onImageDisplayException(V view, ImageView imageView, String imageUrl) {
    }

    @Override
    public void onAdjustSuccess(V view, MtbDspRender dspRender) {
    }

    @Override
    public void onAdjustFailure(V view, MtbDspRender dspRender) {
    }
}
