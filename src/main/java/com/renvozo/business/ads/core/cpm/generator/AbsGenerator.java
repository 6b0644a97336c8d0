/*
 * Common flow for turning one DSP's ad data into a view. generate checks that data and a layout
 * exist, then runs initialize and the subclass's displayView, which reports through
 * onGeneratorSuccess or onGeneratorFailure. Only the first report counts, and nothing is reported
 * after destroy. A report goes to the render's CPM listener and to the callback passed to
 * generate.
 */
package com.renvozo.business.ads.core.cpm.generator;

import android.app.Activity;
import android.content.Context;

import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.presenter.AdDisplayView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * Dsp 生成器的基类：校验、初始化后由子类 displayView 展示，展示结果（只报一次）通知渲染的 Cpm 监听，
 * 以及 generate 时给的 GeneratorCallback
 *
 * @param <R> 请求类型
 * @param <D> 广告数据类型
 * @param <V> 视图类型
 */
public abstract class AbsGenerator<R extends AbsRequest, D, V extends AdDisplayView> implements CpmNativeGenerator {
    private static final boolean DEBUG = LogUtils.DEBUG;
    protected ConfigInfo.Config mConfig;
    protected R mRequest;
    protected MtbDspRender mDspRender;
    protected D mAdsBean;
    protected MtbBaseLayout mtbBaseLayout;
    private GeneratorCallback generatorCallback;
    private boolean destroyed;
    private boolean reported;

    public AbsGenerator(ConfigInfo.Config config, R request, MtbDspRender dspRender, D adsBean) {
        mConfig = config;
        mRequest = request;
        mDspRender = dspRender;
        mAdsBean = adsBean;
        // The layout is read from the render once, here; a null render leaves it null, so validate
        // fails.
        mtbBaseLayout = dspRender != null ? dspRender.getMtbBaseLayout() : null;
    }

    @Override
    public void generate(GeneratorCallback callback) {
        generatorCallback = callback;
        // The callback is stored before generating, so a report made synchronously during generate
        // already reaches it.
        generate();
    }

    @Override
    public void generate() {
        if (DEBUG) {
            LogUtils.d("AbsGenerator", "generate() " + getClass().getSimpleName());
        }
        // Missing data or layout is reported as a render failure, and initialize and displayView
        // are skipped.
        if (!validate()) {
            onGeneratorFailure();
            return;
        }
        initialize();
        displayView();
    }

    protected boolean validate() {
        return mAdsBean != null && mtbBaseLayout != null;
    }

    protected void initialize() {
    }

    protected abstract void displayView();

    protected boolean isDestroyed() {
        return destroyed;
    }

    /**
     * 广告布局所在的 Activity 已结束（或没有）
     */
    protected boolean isActivityNotAlive() {
        Context context = mtbBaseLayout != null ? mtbBaseLayout.getContext() : null;
        // A non-Activity context, including the one a null layout gives, counts as not alive;
        // Activity.isDestroyed needs API level 17.
        return !(context instanceof Activity) || ((Activity) context).isFinishing()
                || ((Activity) context).isDestroyed();
    }

    /**
     * 视图展示成功
     */
    protected void onGeneratorSuccess(V view) {
        if (report()) {
            if (cpmListener() != null) {
                // The listener receives null as the schedule.
                cpmListener().onCpmRenderSuccess(null);
            }
            if (generatorCallback != null) {
                generatorCallback.onGeneratorSuccess();
            }
        }
    }

    protected void onGeneratorFailure() {
        if (report()) {
            if (cpmListener() != null) {
                cpmListener().onCpmRenderFailure();
            }
            if (generatorCallback != null) {
                generatorCallback.onGeneratorFail();
            }
        }
    }

    /**
     * 图片加载失败时广告无法完整展示，按展示失败处理
     */
    protected void onImageFailed() {
        onGeneratorFailure();
    }

    private boolean report() {
        // Guards both report paths: success followed by failure reports only the success, and
        // after destroy neither is reported.
        if (reported || destroyed) {
            return false;
        }
        reported = true;
        return true;
    }

    private ICpmListener cpmListener() {
        return mDspRender != null ? mDspRender.getCpmListener() : null;
    }

    @Override
    public void destroy() {
        // Set before onDestroy runs, so any report raised during teardown is already suppressed.
        destroyed = true;
        onDestroy();
    }

    protected void onDestroy() {
        // After this, validate fails, and the failure it triggers is swallowed by report, so a
        // generate after destroy reports nothing.
        mAdsBean = null;
        mtbBaseLayout = null;
    }
}
