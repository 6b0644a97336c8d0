/*
 * Reports a DSP render's success or failure, and when rendering has finished.
 */
package com.renvozo.business.ads.core.callback;

/**
 * dsp 渲染结果
 */
public interface DspRenderCallback {
    void onRenderSuccess();

    void onRenderFailed();

    void onFinished();
}
