/*
 * Abstract template data built on AbsDspData. Subclasses must supply the main image URL, the Dsp
 * name and the lru type. They may override the icon, title, content and third-party view, which
 * all default to null.
 */
package com.renvozo.business.ads.core.presenter;

import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.display.base.AbsDspData;
import com.renvozo.business.ads.core.dsp.MtbDspRender;

/**
 * 各类广告模版的展示数据，由各 Dsp 的 PresenterHelper 按广告内容实现
 */
public abstract class AdRender extends AbsDspData {
    public AdRender(MtbDspRender dspRender) {
        mDspRender = dspRender;
    }

    public abstract String getMainImageUrl();

    public abstract String getDspName();

    /**
     * 图片所在的 lru 缓存 id
     */
    public abstract String getLruType();

    public String getIconUrl() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getContent() {
        return null;
    }

    @Override
    public boolean hasAdLogo() {
        // Derived from getAdLogo, so a subclass that supplies a logo bitmap needs no separate
        // flag.
        return getAdLogo() != null;
    }

    /**
     * false 时用 {@link #getView(FrameLayout)} 给出的三方视图（如模版广告）代替模版内容
     */
    public boolean needRelayout() {
        return true;
    }

    public View getView(FrameLayout frameLayout) {
        return null;
    }
}
