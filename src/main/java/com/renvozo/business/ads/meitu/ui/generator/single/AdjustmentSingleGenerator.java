/*
 * Defers layout adjustment of an ad until its PaddingFrameLayout container has a usable size, then
 * passes the content view and the container to AdjustmentGenerator with a style chosen from the ad
 * data. adjust checks its inputs and stores the listener. addAdjustmentCallback then registers
 * three triggers: a posted runnable, a pre-draw listener and a scroll-changed listener. The shared
 * adjustmentDone flag lets only the first trigger that sees a positive size run doAdjustment and
 * report success; later triggers only log. When no size can be found, a trigger logs failure code
 * 41005 to analytics and does nothing else.
 */
package com.renvozo.business.ads.meitu.ui.generator.single;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ClipAreaBean;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.meitu.ui.generator.adjustment.AdjustmentGenerator;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 自适应处理
 */

public final class AdjustmentSingleGenerator {

    private static final boolean DEBUG = LogUtils.DEBUG;
    private MeituRequest mtbAd;
    /**
     * Replaced on every adjust call, even when the inputs are then rejected, so an early failure
     * reaches the caller's new listener and not an older one.
     */
    private AdjustmentListener listener;
    /**
     * Read and written by all three triggers from addAdjustmentCallback. It is set true before
     * doAdjustment runs, so a trigger firing later skips the adjustment. It is reset to false on
     * each registration, so a second adjust call on the same instance can adjust again.
     */
    private boolean adjustmentDone;
    private SyncLoadParams syncLoadParams;

    public AdjustmentSingleGenerator(@NonNull MeituRequest mtbAd, SyncLoadParams syncLoadParams) {
        this.mtbAd = mtbAd;
        this.syncLoadParams = syncLoadParams;
    }

    private void doAdjustment(AdDataBean adDataBean, ViewGroup paddingViewGroup, ViewGroup viewGroup) {
        // The instanceof check also rules out null, so a plain ViewGroup container is used without
        // resetting its padding.
        if (paddingViewGroup != null && paddingViewGroup instanceof PaddingFrameLayout) {
            ((PaddingFrameLayout) paddingViewGroup).resetPadding();
        }
        // Stays empty when report_info or its id is missing. The lookup is wrapped in try so that
        // an exception there is only logged and the adjustment still runs with an empty id.
        String adPositionId = "";
        try {
            if (adDataBean.report_info != null && !TextUtils.isEmpty(adDataBean.report_info.ad_position_id)) {
                adPositionId = adDataBean.report_info.ad_position_id;
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.info("MtbAdAdjustmentSingleGenerator", "adjustmentCallback Exception " + e.toString());
            }
            LogUtils.printException(e);
        }

        // render_info was checked for null in adjust. clipAreaBean is set by
        // ContentViewSingleGenerator.setElementContentBaseSize only when clip_area has exactly
        // four comma-separated parts, so it may still be null here.
        ClipAreaBean clipAreaBean = adDataBean.render_info.clipAreaBean;
        // 自适应的时候， 如果发现content view只有一个PlayerView，则视为视频
        if (viewGroup.getChildCount() == 1 && (viewGroup.getChildAt(0) instanceof PlayerBaseView)) {
            // 2: 内容view, 1: padding布局
            SparseArray<View> sparseArray = new SparseArray<>();
            sparseArray.put(2, viewGroup);
            sparseArray.put(1, paddingViewGroup);
            // A lone player child overrides adjustment_style completely: page type "2" gives style
            // 6 and any other page type gives style 7. The return below skips the style switch.
            if ("2".equals(mtbAd.getPageType())) {
                if (DEBUG) {
                    LogUtils.info("MtbAdAdjustmentSingleGenerator", "current activity is custom page, and element view only has a PlayerView");
                }
                AdjustmentGenerator.getInstance()
                        .withStyle(6)
                        .adjust(mtbAd.getContext(), adPositionId, sparseArray, clipAreaBean);
            } else {
                if (DEBUG) {
                    LogUtils.info("MtbAdAdjustmentSingleGenerator", "current activity is not custom page, and element view only has a PlayerView");
                }
                AdjustmentGenerator.getInstance()
                        .withStyle(7)
                        .adjust(mtbAd.getContext(), adPositionId, sparseArray, clipAreaBean);
            }
            return;
        }
        int adjustmentStyle = adDataBean.render_info.adjustment_style;
        if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "adjustmentStyle: " + adjustmentStyle); }
        // Styles 1, 2, 4 and 5 are passed through unchanged to AdjustmentGenerator. Any other
        // value, such as 0 or 3, skips adjustment and only attaches the content view to the
        // padding container.
        switch (adjustmentStyle) {
            case 1:
            case 2:
            case 4:
            case 5:
                SparseArray<View> sparseArray = new SparseArray<>();
                sparseArray.put(2, viewGroup);
                sparseArray.put(1, paddingViewGroup);
                AdjustmentGenerator.getInstance().
                        withStyle(adjustmentStyle).
                        adjust(mtbAd.getContext(), adPositionId, sparseArray, clipAreaBean);
                break;
            default:
                // The parent check is needed because Android's addView throws
                // IllegalStateException for a child that already has a parent.
                if (viewGroup.getParent() == null) {
                    paddingViewGroup.addView(viewGroup);
                }
                break;
        }
    }

    private void addAdjustmentCallback(final AdDataBean adDataBean, final ViewGroup paddingGroup, final ViewGroup viewGroup, final String configId) {
        if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "waiting adjustment"); }
        adjustmentDone = false;
        // A GONE view is not laid out, so its size would stay 0 and no trigger could ever adjust.
        // An INVISIBLE view is still measured while remaining hidden.
        if (paddingGroup.getVisibility() == View.GONE) {
            if (DEBUG) {
                LogUtils.info("MtbAdAdjustmentSingleGenerator",
                        "[oomtest] addCallback paddingGroup.getVisibility() == View.GONE，设置为INVISIBLE configId = " + configId);
            }
            paddingGroup.setVisibility(View.INVISIBLE);
        }
        // Only a PaddingFrameLayout offers the pre-draw and scroll hooks used here. Any other
        // container fails synchronously through notifyAdjustmentFail.
        if (paddingGroup instanceof PaddingFrameLayout) {
            // The posted runnable runs once, after the work already queued on the UI thread, and
            // gives the earliest chance to read a measured size.
            paddingGroup.post(new Runnable() {
                @Override
                public void run() {
                    if (DEBUG) {
                        LogUtils.info("MtbAdAdjustmentSingleGenerator", "[oomtest]addCallback getHeight : " + paddingGroup.getHeight() + " , getWidth : " + paddingGroup.getWidth() + " , configId = " + configId);
                    }
                    // The fallback is taken only when both measured sides are 0 or less. For
                    // example, layout params height 300 and width MATCH_PARENT (-1) still adjust
                    // because the height is positive. Both sides WRAP_CONTENT (-2) fall to the
                    // failure branch.
                    if (paddingGroup.getHeight() <= 0 && paddingGroup.getWidth() <= 0) {
                        // 宽高为0时，改用LayoutParams中的宽高判断
                        int height = paddingGroup.getLayoutParams().height;
                        int width = paddingGroup.getLayoutParams().width;
                        if (DEBUG) {
                            LogUtils.info("MtbAdAdjustmentSingleGenerator", "[oomtest] addCallback getHeight is 0, use params height : " + height + ", width : " + width + " configId = " + configId);
                        }
                        if (height > 0 || width > 0) {
                            if (!adjustmentDone) {
                                adjustmentDone = true;
                                if (DEBUG) {
                                    LogUtils.info("MtbAdAdjustmentSingleGenerator", "[oomtest] run post do adjustment configId = " + configId);
                                }
                                doAdjustment(adDataBean, paddingGroup, viewGroup);
                                notifyAdjustmentDone();
                            } else {
                                if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "" + configId); }
                            }

                        } else {
                            if (DEBUG) { LogUtils.error("MtbAdAdjustmentSingleGenerator", "[oomtest] addCallback paddingGroup post接口中获取高度为0，什么都不操作，  configId = " + configId); }
                            AdAnalytics.logAdFailed(syncLoadParams, 41005);
                        }
                        // Returns so the measured-size path below does not also run for an
                        // unmeasured view.
                        return;
                    }
                    if (!adjustmentDone) {
                        adjustmentDone = true;
                        if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "[oomtest] run post do adjustment configId = " + configId); }
                        doAdjustment(adDataBean, paddingGroup, viewGroup);
                        notifyAdjustmentDone();
                    } else {
                        if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "" + configId); }
                    }
                }
            });

            PaddingFrameLayout paddingFrameLayout = (PaddingFrameLayout) paddingGroup;
            // Unlike the runnable, this listener stays registered while the size is 0. It retries
            // on every frame and logs code 41005 each time until a size appears.
            paddingFrameLayout.addPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "[onPreDraw]onPreDraw, getHeight : " + paddingGroup.getHeight() + " , getWidth : " + paddingGroup.getWidth() + " configId = " + configId); }
                    // 标记已经预绘制
                    ((PaddingFrameLayout) paddingGroup).markPreDrawn();

                    if (paddingGroup.getHeight() <= 0 && paddingGroup.getWidth() <= 0) {
                        if (DEBUG) {
                            LogUtils.error("MtbAdAdjustmentSingleGenerator", "[onPreDraw] addCallback paddingGroup 获取不到高度， configId = " + configId);
                        }
                        AdAnalytics.logAdFailed(syncLoadParams, 41005);
                    } else {
                        // The listener removes itself before adjusting, so a positive size is
                        // handled at most once per frame source.
                        paddingGroup.getViewTreeObserver().removeOnPreDrawListener(this);

                        if (!adjustmentDone) {
                            if (DEBUG) { LogUtils.debug("MtbAdAdjustmentSingleGenerator", "[onPreDraw] onPreDraw do adjustment configId = " + configId); }
                            adjustmentDone = true;
                            doAdjustment(adDataBean, paddingGroup, viewGroup);
                            notifyAdjustmentDone();
                        } else {
                            if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "[onPreDraw] addCallback onPreDraw isDoneAdjustment == true paddingGroup.getHeight() != 0 configId = " + configId); }
                        }
                    }
                    // Returning true lets the current frame draw whether or not the adjustment
                    // ran.
                    return true;
                }
            });
            paddingFrameLayout.resetPadding();
            // This listener follows the same size checks as the posted runnable. It also stays
            // registered while the size is 0 and unregisters itself only once a measured size is
            // seen.
            paddingFrameLayout.addScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "[oomtest]onScrollChanged, getHeight : " + paddingGroup.getHeight() + " , getWidth : " + paddingGroup.getWidth() + " configId = " + configId); }
                    if (paddingGroup.getHeight() <= 0 && paddingGroup.getWidth() <= 0) {
                        int height = paddingGroup.getLayoutParams().height;
                        int width = paddingGroup.getLayoutParams().width;
                        if (DEBUG) {
                            LogUtils.info("MtbAdAdjustmentSingleGenerator", "[oomtest] addCallback getHeight is 0, use params height : " + height + ", width : " + width + " configId = " + configId);
                        }
                        if (height > 0 || width > 0) {
                            if (!adjustmentDone) {
                                adjustmentDone = true;
                                if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "[oomtest] run post do adjustment configId = " + configId); }
                                doAdjustment(adDataBean, paddingGroup, viewGroup);
                                notifyAdjustmentDone();
                            } else {
                                if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "" + configId); }
                            }

                        } else {
                            if (DEBUG) { LogUtils.error("MtbAdAdjustmentSingleGenerator", "[oomtest] addCallback paddingGroup 滚动监听中获取高度为0，什么都不操作， configId = " + configId); }
                            AdAnalytics.logAdFailed(syncLoadParams, 41005);
                        }
                        return;
                    }
                    paddingGroup.getViewTreeObserver().removeOnScrollChangedListener(this);
                    if (!adjustmentDone) {
                        if (DEBUG) { LogUtils.debug("MtbAdAdjustmentSingleGenerator", "[oomtest] onScrollChanged do adjustment configId = " + configId); }
                        adjustmentDone = true;
                        doAdjustment(adDataBean, paddingGroup, viewGroup);
                        notifyAdjustmentDone();
                    } else {
                        if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "" + configId); }
                    }
                }
            });
        } else {
            if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "view group type must instanceof MtbPaddingFrameLayout configId = " + configId); }
            notifyAdjustmentFail();
        }
    }

    /**
     * Success is reported only by the trigger that ran doAdjustment, right after it returns.
     */
    private void notifyAdjustmentDone() {
        if (listener != null) {
            listener.onAdjustmentSuccess();
        }
    }

    /**
     * Failure is reported synchronously, only for invalid input or a container that is not a
     * PaddingFrameLayout. Size failures go to analytics instead of the listener.
     */
    private void notifyAdjustmentFail() {
        if (listener != null) {
            listener.onAdjustmentFail();
        }
    }

    /**
     * Returns before any adjustment happens. Success arrives later on the UI thread from whichever
     * trigger first sees a size.
     */
    public void adjust(AdDataBean adDataBean, ViewGroup paddingViewGroup, final ViewGroup viewGroup, String configId, AdjustmentListener adjustmentListener) {
        if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "adjustment begin configId + " + configId); }
        this.listener = adjustmentListener;
        // A null argument fails at once, with no triggers registered and the container's
        // visibility unchanged.
        if (adDataBean == null || paddingViewGroup == null || viewGroup == null) {
            notifyAdjustmentFail();
            return;
        }

        // doAdjustment reads render_info unconditionally, so a missing render_info is rejected
        // here before any trigger can run.
        if (adDataBean.render_info == null) {
            if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "adjustment render_info null, do nothing configId = " + configId); }
            notifyAdjustmentFail();
            return;
        }
        if (DEBUG) {
            LogUtils.info("MtbAdAdjustmentSingleGenerator", "adjustment adDataBean = " + adDataBean);
        }
        addAdjustmentCallback(adDataBean, paddingViewGroup, viewGroup, configId);
        if (DEBUG) { LogUtils.info("MtbAdAdjustmentSingleGenerator", "add adjustment listener end"); }
    }

    /**
     * onAdjustmentSuccess fires at most once per adjust call. onAdjustmentFail does not fire when
     * the container never gets a size.
     */
    public interface AdjustmentListener {
        void onAdjustmentSuccess();
        void onAdjustmentFail();
    }

}
