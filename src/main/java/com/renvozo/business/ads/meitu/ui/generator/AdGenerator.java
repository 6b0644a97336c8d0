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
        if (!initAdSize2() || !initAdBackground2()) {
            return;
        }
        generatorPaddingFrame2();
        initPaddingFrameBackground2();
        if (!generatorContentView2()) {
            return;
        }
        displayAdView2();
        adjustAdView2();
    }

    protected abstract boolean initAdSize2();

    protected abstract boolean initAdBackground2();

    protected abstract void generatorPaddingFrame2();

    protected abstract void initPaddingFrameBackground2();

    protected abstract boolean generatorContentView2();

    protected abstract void displayAdView2();

    protected abstract void adjustAdView2();

    protected abstract void onGeneratorSuccess();

    protected abstract void onGeneratorFail();
}
