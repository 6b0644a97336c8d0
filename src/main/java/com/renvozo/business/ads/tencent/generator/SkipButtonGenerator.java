/*
 * Builds the countdown skip button for an ad container: it creates a TencentCountDownView with the
 * request and load parameters given at construction, pads and sizes it, registers it with the
 * container and adds it as a child.
 */
package com.renvozo.business.ads.tencent.generator;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.tencent.TencentCountDownView;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * 展示跳过按钮
 */

public class SkipButtonGenerator {

    private static final boolean DEBUG = LogUtils.isEnabled;

    private AbsRequest dsp;
    /**
     * 请求参数信息
     */
    private final SyncLoadParams syncLoadParams;

    public SkipButtonGenerator(AbsRequest dsp, SyncLoadParams syncLoadParams) {
        this.dsp = dsp;
        this.syncLoadParams = syncLoadParams;
    }

    /**
     * 完成添加跳过按钮
     */
    public TencentCountDownView addSkipView(ViewGroup adContainer) {
        // Padding is 12 dp left and right and 6 dp top and bottom, converted to pixels for the
        // container's context.
        final int paddingLeftRight = UIUtils.dpToPx(adContainer.getContext(), 12.0F);
        final int paddingTopBottom = UIUtils.dpToPx(adContainer.getContext(), 6.0F);
        TencentCountDownView countDownView = new TencentCountDownView(adContainer.getContext(), adContainer,
                null, dsp, syncLoadParams);
        countDownView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        // The container must be an MtbBaseLayout, or the cast that registers the view throws
        // ClassCastException; the layout params are derived from the container by
        // TencentCountDownView.
        final ViewGroup.LayoutParams countdownParams = TencentCountDownView.createLayoutParams(adContainer);
        countDownView.setLayoutParams(countdownParams);
        // 添加到MTBBaseLayout容器中.
        ((MtbBaseLayout) adContainer).setCountDownView(countDownView);
        adContainer.addView(countDownView);
        if (DEBUG) {
            LogUtils.d("TencentSkipButtonGenerator",
                    "generatorSkipView  add skip button complete");
        }
        return countDownView;
    }
}
