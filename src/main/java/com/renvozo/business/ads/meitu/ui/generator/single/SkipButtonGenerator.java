/*
 * Builds the count-down skip button for an ad, padded 12dp horizontally and 6dp vertically, with
 * layout params taken from the container. It then registers the button with the container, which
 * must be an MtbBaseLayout, and adds it there.
 */
package com.renvozo.business.ads.meitu.ui.generator.single;

import android.view.ViewGroup;

import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.ui.widget.MeituCountDownView;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * 初始化{@link MeituCountDownView}.
 */
public final class SkipButtonGenerator {
    private static final boolean debug = LogUtils.isEnabled;

    /**
     * Passed to each count-down view this generator creates.
     */
    private MeituRequest adRequest;
    private final SyncLoadParams syncParams;

    public SkipButtonGenerator(MeituRequest adRequest, SyncLoadParams syncLoadParams) {
        this.adRequest = adRequest;
        this.syncParams = syncLoadParams;
    }

    /**
     * 生成{@link MeituCountDownView} 并且展示。
     *
     * @param materialBean
     * @param adContainer
     */
    public MeituCountDownView generate(AdDataBean materialBean, ViewGroup adContainer) {
        if (debug) {
            LogUtils.i("MtbAdSkipButtonSingleGenerator", "[CountDown3][generatorSkipView] start");
        }
        /*初始化跳过按钮的样式*/
        int hPadding = UIUtils.dpToPx(adContainer.getContext(), 12.0f);
        int vPadding = UIUtils.dpToPx(adContainer.getContext(), 6.0f);
        // The view gets the container, ad data, request and load params.
        MeituCountDownView countDownView = new MeituCountDownView(adContainer.getContext(), adContainer, materialBean, adRequest, syncParams);
        countDownView.setPadding(hPadding, vPadding, hPadding, vPadding);
        countDownView.setLayoutParams(MeituCountDownView.createLayoutParams(adContainer));

        /*将CountDownView放入MtbBaseLayout中,以便于管理.*/
        ((MtbBaseLayout) adContainer).setCountDownView(countDownView);
        // Registered with the layout first, then added as a child.
        adContainer.addView(countDownView);
        if (debug) {
            LogUtils.i("MtbAdSkipButtonSingleGenerator", "[CountDown3][generatorSkipView]  add skip button complete");
        }
        return countDownView;
    }

}
