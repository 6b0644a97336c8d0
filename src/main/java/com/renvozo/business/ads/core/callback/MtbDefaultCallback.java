/*
 * Tells the host whether a position shows its default UI or a real ad, and at what size.
 */
package com.renvozo.business.ads.core.callback;

/**
 * 广告位展示默认界面（isDefaultUi 为 true）或真实广告
 */
public interface MtbDefaultCallback {
    void showDefaultUi(String positionId, boolean isDefaultUi, String dsp, String adSource, int width, int height);
}
