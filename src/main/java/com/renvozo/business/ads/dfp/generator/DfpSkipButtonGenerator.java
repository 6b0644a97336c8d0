/*
 * Builds the countdown skip view shown on a splash ad. The request and load params given at
 * construction are passed to every DfpCountDownView that createSkipView makes. That view gets
 * fixed padding and container-based layout params and is registered with the container as its
 * countdown view. The caller still has to add the returned view to the container.
 */
package com.renvozo.business.ads.dfp.generator;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.dfp.widget.DfpCountDownView;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * 倒计时按钮创建类
 */
public class DfpSkipButtonGenerator {

    private static final boolean debug = LogUtils.isDebug;

    /**
     * 请求
     */
    private AbsRequest dsp;

    /**
     * 加载参数
     */
    private final SyncLoadParams loadParams;

    /**
     * Both values are kept and handed unchanged to each DfpCountDownView this object creates.
     */
    public DfpSkipButtonGenerator(final AbsRequest dsp, final SyncLoadParams loadParams) {
        this.dsp = dsp;
        this.loadParams = loadParams;
    }

    /**
     * 创建倒计时按钮
     *
     * @param container 外部布局
     * @return 倒计时按钮
     */
    public CountDownView createSkipView(final ViewGroup container) {
        // Padding is 12 dp left and right and 6 dp top and bottom, converted to pixels with the
        // container's context.
        final int defaultSkipViewPaddingLeftAndRight = UIUtils.dpToPx(container.getContext(), 12.0f);
        final int defaultSkipViewPaddingTopAndBottom = UIUtils.dpToPx(container.getContext(), 6.0f);
        DfpCountDownView mSkipTextView = new DfpCountDownView(container.getContext(), container, dsp, loadParams);
        mSkipTextView.setPadding(defaultSkipViewPaddingLeftAndRight, defaultSkipViewPaddingTopAndBottom,
                defaultSkipViewPaddingLeftAndRight, defaultSkipViewPaddingTopAndBottom);
        // The container must be an MtbBaseLayout, because the next step casts it and would throw
        // ClassCastException otherwise.
        mSkipTextView.setLayoutParams(CountDownView.createLayoutParams(container));
        // Let the base layout know about the countdown view.
        ((MtbBaseLayout) container).setCountDownView(mSkipTextView);
        if (debug)
            LogUtils.d("DfpSkipButtonGenerator", "generatorSkipView  add skip button complete");
        // The view is returned without being added to the container, so adding it is the caller's
        // job.
        return mSkipTextView;
    }
}
