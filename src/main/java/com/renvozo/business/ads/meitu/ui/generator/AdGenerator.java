/*
 * Template for building an ad view. generate stores the layout, data and callback in fields, then
 * runs seven steps in a fixed order. It stops early when the size, background or content step
 * returns false. Subclasses implement each step and read the shared fields.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 广告生成流程：尺寸、底图、外容器、外容器背景、内容、展示、适配，依次执行，某一步返回 false 即停止
 */
public abstract class AdGenerator {
    protected MtbBaseLayout mtbBaseLayout;
    protected AdDataBean adDataBean;
    protected GeneratorCallback listener;

    public void generate(MtbBaseLayout mtbBaseLayout, AdDataBean adDataBean, GeneratorCallback listener) {
        this.mtbBaseLayout = mtbBaseLayout;
        this.adDataBean = adDataBean;
        this.listener = listener;
        // Short-circuits, so initAdBackground is skipped when initAdSize fails. generate itself
        // calls neither onGeneratorSuccess nor onGeneratorFail.
        if (!initAdSize() || !initAdBackground()) {
            return;
        }
        // The padding-frame steps return nothing, so they cannot stop the flow.
        generatorPaddingFrame();
        initPaddingFrameBackground();
        if (!generatorContentView()) {
            return;
        }
        // Display and adjustment run only after content generation has returned true.
        displayAdView();
        adjustAdView();
    }

    protected abstract boolean initAdSize();

    protected abstract boolean initAdBackground();

    protected abstract void generatorPaddingFrame();

    protected abstract void initPaddingFrameBackground();

    protected abstract boolean generatorContentView();

    protected abstract void displayAdView();

    protected abstract void adjustAdView();

    protected abstract void onGeneratorSuccess();

    protected abstract void onGeneratorFail();
}
