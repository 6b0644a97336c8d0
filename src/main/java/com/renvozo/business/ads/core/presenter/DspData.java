/*
 * What display strategies need from any Dsp: the adjust type, the ad logo and its size, and the
 * source render.
 */
package com.renvozo.business.ads.core.presenter;

import android.graphics.Bitmap;

import com.renvozo.business.ads.core.dsp.MtbDspRender;

/**
 * 展示所需的 Dsp 数据
 */
public interface DspData {
    int getAdjustType();

    boolean hasAdLogo();

    Bitmap getAdLogo();

    int getAdLogoHeight();

    int getAdLogoWidth();

    MtbDspRender getDspRender();
}
