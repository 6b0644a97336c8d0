/*
 * Reports the end of an ad's display adjustment to the layout's completion callback. When view
 * impressions are enabled, it also waits for the layout's next global layout pass to check whether
 * the ad is on screen. If it is, it logs a view impression and notifies the layout. All state
 * comes from the MtbDspRender passed in; a null render or a null layout only produces debug
 * logging.
 */
package com.renvozo.business.ads.core.display.adjust;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.MtbCompleteCallback;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.dsp.adconfig.AdConfigAgent;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.ui.activity.NativeActivity;
import com.renvozo.business.ads.utils.LogUtils;

public class AdjustCallbackManager {

    /**
     * Mirrors LogUtils.DEBUG, so every log call in this class is skipped when debug logging is
     * off.
     */
    private static final boolean DEBUG = LogUtils.DEBUG;

    private static final String TAG = "AdjustCallbackManager";

    /**
     * 展示流程的调整完成回调
     * @param dspRender     广告展示结果对象
     * @param adjustFailed  调整是否失败
     */
    public static void onAdjustComplete(final MtbDspRender dspRender, boolean adjustFailed) {
        if (DEBUG) {
            LogUtils.d(TAG, "onAdjustComplete() called with dspRender = [" + dspRender + "], adjustFailed = [" + adjustFailed +
                    "]");
        }
        // A null render ends the call with only a debug log: no completion callback and no
        // impression listener.
        if (dspRender != null) {
            final SyncLoadParams syncLoadParams = dspRender.getAdLoadParams();
            final MtbBaseLayout mtbBaseLayout = dspRender.getMtbBaseLayout();

            if (mtbBaseLayout != null) {
                // The layout's context is passed only when it is an Activity; any other context
                // makes getCompleteCallback receive null.
                MtbCompleteCallback completeCallback = mtbBaseLayout.getCompleteCallback(mtbBaseLayout.getContext() instanceof Activity ? (Activity) mtbBaseLayout.getContext() : null);
                if (completeCallback != null) {
                    String dsp = dspRender.getDsp();
                    String adPositionId = dspRender.getAdPositionId();
                    String ideaId = dspRender.getIdeaId();

                    // The failure flag is forwarded unchanged. The impression check below is
                    // registered whether or not this callback exists and whether or not adjustment
                    // failed.
                    completeCallback.onAdComplete(adPositionId, adjustFailed, dsp, ideaId, syncLoadParams);

                    if (DEBUG) {
                        LogUtils.d(TAG, "onAdjustComplete() called with, adjustFailed = [" + adjustFailed +
                                "], adPositionId = [" + adPositionId +
                                "], dsp = [" + dsp +
                                "], ideaId = [" + ideaId +
                                "], dspRender = [" + dspRender + "]");
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "onAdjustComplete() called with completeCallback == null");
                    }
                }

                // Both the global switch and the load params are required, because the params
                // supply the position id and are the object handed to the analytics call.
                if (NativeActivity.isViewImpressionEnabled() && syncLoadParams != null) {
                    final String adPositionId = syncLoadParams.getAdPositionId();
                    // The config node is looked up once, at registration time, and captured by the
                    // listener, so a later config change does not affect this impression.
                    final DspConfigNode configNode = AdConfigAgent.getConfigNodeByPosition(adPositionId);

                    // 其他广告平台第三方监测曝光
                    mtbBaseLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "onGlobalLayout() called");
                                    }
                                    // Removing the listener before doing any work makes it
                                    // one-shot. Only the first global layout pass after
                                    // registration is checked, so if the ad is off screen then,
                                    // this listener never logs it.
                                    mtbBaseLayout.getViewTreeObserver()
                                                 .removeOnGlobalLayoutListener(this);
                                    // 添加Rect参数以调用该方法判断View是否曝光
                                    if (mtbBaseLayout.getGlobalVisibleRect(new Rect())) {
                                        if (DEBUG) {
                                            LogUtils.d(TAG, "onGlobalLayout() called " + "广告可见");
                                        }
                                        // Positions that InstallFilterHelper filters are logged
                                        // under the fixed page id "startup_page_id"; every other
                                        // position uses the page id from its config node.
                                        String pageId = InstallFilterHelper.isFiltered(adPositionId) ?
                                                "startup_page_id" :
                                                configNode.mPageId;
                                        AdAnalytics.logViewImpression(syncLoadParams,
                                                pageId,
                                                "view_impression");
                                        // The layout is told about the impression only after the
                                        // analytics event has been logged.
                                        mtbBaseLayout.notifyViewImpression();
                                    }
                                }
                            });

                }
            } else {
                if (DEBUG) {
                    LogUtils.d(TAG, "onAdjustComplete() called with mtbBaseLayout == null");
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "onAdjustComplete() called with dspRender == null");
            }
        }
    }

}
