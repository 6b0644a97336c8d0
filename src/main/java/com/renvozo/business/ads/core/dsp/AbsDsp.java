/*
 * Base for ad-platform adapters that relays render results to one stored DspRenderCallback. render
 * only saves the callback, and subclasses then report through onDspRenderSuccess,
 * onDspRenderFailed and onDspRenderFinished. Once finished has been reported, the isFinished flag
 * keeps any later result from reaching the callback. destroy drops the callback, so reports made
 * after it do nothing.
 */
package com.renvozo.business.ads.core.dsp;

import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 集成多渠道广告的中间层
 */
public abstract class AbsDsp implements Dsp {
    private final static String TAG = "AbsDsp";
    private final static boolean DEBUG = LogUtils.DEBUG;
    private DspRenderCallback mRenderCallback;
    /**
     * Volatile so a write on one thread is seen by reads on others; this class only sets it to
     * true, in onDspRenderFinished.
     */
    public volatile boolean isFinished = false;

    @Override
    public void destroy() {
        if (DEBUG) {
            LogUtils.debug(TAG, "destroy() called");
        }
        mRenderCallback = null;
    }

    @Override
    public AbsRequest getStartupRequest(String adPositionId) {
        // The position id is ignored here, so the startup request is the default request unless a
        // subclass overrides this.
        return getRequest();
    }

    protected void onDspRenderFailed() {
        if (DEBUG) {
            LogUtils.debug(TAG, "onDspRenderFailed() called");
        }
        if (mRenderCallback != null && !isFinished) {
            mRenderCallback.onRenderFailed();
        }
    }

    public final void onDspRenderFinished() {
        if (DEBUG) {
            LogUtils.debug(TAG, "onDspRenderFinished isFinished : " + isFinished + ", mRenderCallback : " + mRenderCallback);
        }
        if (mRenderCallback != null && !isFinished) {
            mRenderCallback.onFinished();
        }
        // Set after forwarding, so the first finished call still reaches the callback and every
        // later success, failure or finished call is dropped.
        isFinished = true;
        if (DEBUG) {
            LogUtils.debug(TAG, "onDspRenderFinished set isFinished = true.");
        }
    }

    public final void onDspRenderSuccess() {
        if (DEBUG) {
            LogUtils.debug(TAG, "onDspRenderSuccess() called");
        }
        if (mRenderCallback != null && !isFinished) {
            mRenderCallback.onRenderSuccess();
        }
    }

    /**
     * 渲染
     *
     * @param render   请求
     * @param callback 渲染结果回调
     */
    @Override
    public void render(MtbDspRender render, DspRenderCallback callback) {
        if (DEBUG) {
            LogUtils.debug(TAG, "render() called with: render = [" + render + "], callback = [" + callback + "]");
        }
        mRenderCallback = callback;
    }
}
