/*
 * AbsDisplayView hands out an AbsDisplayStrategy as its implementation.
 */
package com.renvozo.business.ads.core.presenter;

/**
 * 视图展示成功或失败后的处理
 */
public interface DspRenderStrategy<V extends AdDisplayView> {
    void onDisplay();

    void displayFailure();
}
