/*
 * Ad container that loads its own ad slot, renders the result into itself and holds the slot's
 * callbacks. refresh first initializes the Dsp config, maps adConfigId to a position and page, and
 * runs a sync load session. Each outcome renders own ads through Meitu, renders a bidding result
 * through its CpmAd or a started cache, or shows default UI. Rendering and default UI are both
 * posted to the main thread. Click and default callbacks fall back to the global ones on
 * StartupAdClient when none is set here.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.AdSessionPool;
import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.agent.syncload.LoadOption;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.callback.MtbCompleteCallback;
import com.renvozo.business.ads.core.callback.MtbDefaultCallback;
import com.renvozo.business.ads.core.callback.MtbReturnCallback;
import com.renvozo.business.ads.core.cpm.CpmAd;
import com.renvozo.business.ads.core.cpm.CpmCacheAgent;
import com.renvozo.business.ads.core.cpm.CpmCacheManager;
import com.renvozo.business.ads.core.cpm.callback.CpmCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.dsp.adconfig.AdConfigAgent;
import com.renvozo.business.ads.core.dsp.adconfig.ConfigResultCallback;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;
import com.renvozo.business.ads.meitu.MeituRequest;
import com.renvozo.business.ads.meitu.Meitu;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;

/**
 * 广告容器：渲染结果放入其中，持有该广告位的回调与开屏跳过视图
 */
public class MtbBaseLayout extends VideoBaseLayout {
    /**
     * Debug logging follows LogUtils.isEnabled, read once when the class loads.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    private String adConfigId;
    private String adJson;
    private boolean paused;
    private boolean recentRenderFailed;
    private View countDownView;
    private MtbDefaultCallback defaultCallback;
    private MtbCompleteCallback completeCallback;
    private MtbClickCallback clickCallback;
    private MtbCloseCallback closeCallback;
    private MtbReturnCallback resumeCallback;

    public MtbBaseLayout(Context context) {
        super(context);
    }

    public MtbBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdConfigId(String adConfigId) {
        this.adConfigId = adConfigId;
    }

    public String getAdConfigId() {
        return adConfigId;
    }

    /**
     * 记录当前展示的广告来源
     */
    public void setAdJson(String adJson) {
        if (DEBUG) {
            LogUtils.d("MtbBaseLayout", "setAdJson " + adJson);
        }
        this.adJson = adJson;
    }

    /**
     * 加载并展示本广告位（adConfigId 在 Dsp 配置中的广告位）的广告，与开屏广告页同一路径：同步加载，自有广告由自有广告
     * Dsp 渲染，三方竞价结果由其 Dsp 渲染；没有广告时回调默认 UI
     */
    public void refresh() {
        // The node lookup runs inside the init callback so the config is ready, whatever the
        // result flag says. A missing node gives position "-1" and no page id.
        AdConfigAgent.init(new ConfigResultCallback() {
            @Override
            public void onResult(boolean result) {
                DspConfigNode node = AdConfigAgent.getConfigNode(adConfigId);
                final String positionId = node != null ? node.mAdPositionId : "-1";
                final String pageId = node != null ? node.mPageId : null;
                LoadOption option = new LoadOption(false, false, 0, 0, 0);
                // The same click callback is set on the option and also passed to the session.
                option.setPositionId(positionId);
                option.setClickCallback(getClickCallback());
                // The session is run through AdSessionPool keyed by the position id, and each
                // outcome below is one of its callbacks.
                AdSessionPool.runLoad(positionId, new SyncLoadSession(option, new SyncLoadSessionCallback() {
                    @Override
                    public void onAdLoadSuccess(SyncLoadParams params, AdDataBean adData) {
                        // Own ad data: builds a Meitu request of type "1" using the load's UUID as
                        // join id and no load callback, and renders it with the data.
                        render(params, new MeituRequest(getContext(), positionId, pageId, "1", params.getUUId(), null), adData, "meitu", null, null);
                    }

                    @Override
                    public void onCpmCacheHitSuccess(SyncLoadParams params, int concurrentNum, String cpmPositionId, String dspName, MtbClickCallback clickCallback, ICpmListener listener) {
                        // A cache hit registers the cache under the cpm position id, fetches it
                        // back and starts it before rendering. render therefore gets a running
                        // cache and no ad data.
                        CpmCacheManager.getInstance().addCache(cpmPositionId, params, dspName, concurrentNum, clickCallback, listener);
                        CpmCacheAgent cache = CpmCacheManager.getInstance().getCache(cpmPositionId);
                        cache.start();
                        render(params, null, null, dspName, null, cache);
                    }

                    @Override
                    public void onCustomAd(SyncLoadParams params) {
                        // A custom ad and a load failure both fall back to the default UI for the
                        // same position.
                        showDefaultUi(positionId);
                    }

                    // Starting a network load and a cpm render failure need no action here.
                    @Override
                    public void onStartToLoadNetAd(SyncLoadParams params) {
                    }

                    @Override
                    public void onLoadCpmSuccess(SyncLoadParams params, CpmAd cpmAd, String dspName) {
                        render(params, null, null, dspName, cpmAd, null);
                    }

                    @Override
                    public void onLoadFailed(SyncLoadParams params, boolean isActualRenderFailed) {
                        showDefaultUi(positionId);
                    }

                    @Override
                    public void onCpmRenderFailed(SyncLoadParams params) {
                    }
                }, getClickCallback()));
            }
        });
    }

    /**
     * 在主线程渲染进本布局：自有广告交给 Meitu，三方竞价结果交给其 CpmAd 或缓存
     */
    private void render(final SyncLoadParams params, MeituRequest request, final AdDataBean adData, String dsp, final CpmAd cpmAd, final CpmCacheAgent cache) {
        // The render object is built on the calling thread with this layout, params, data,
        // request, dsp name and idea id. On the main thread the cases are checked in order: ad
        // data, then a round's CpmAd, then a cache. If all are null, nothing renders.
        final MtbDspRender render = new MtbDspRender.DspRenderBuilder().setBaseLayout(this).setAdLoadParams(params)
                .setAdDataBean(adData).setRequest(request).setDsp(dsp).setIdeaId(params.getAdIdeaId()).build();
        UIUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adData != null) {
                    // A new Meitu is made for each render and given no render callback.
                    new Meitu().render(render, null);
                } else if (cpmAd != null) {
                    // A round's winner is reported when shown, as a cached winner is by its listener.
                    cpmAd.setDspRender(render, new CpmCallback() {
                        @Override
                        public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule schedule) {
                            // The impression is logged only once the cpm render reports success.
                            AdAnalytics.logImpression(params, null);
                        }
                    });
                } else if (cache != null) {
                    cache.render(render);
                }
            }
        });
    }

    private void showDefaultUi(final String positionId) {
        UIUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The context is passed only when it is an Activity, though getDefaultCallback
                // does not use it. With no callback, nothing is shown.
                MtbDefaultCallback callback = getDefaultCallback(getContext() instanceof Activity ? (Activity) getContext() : null);
                if (callback != null) {
                    callback.showDefaultUi(positionId, true, "", "", 0, 0);
                }
            }
        });
    }

    /**
     * 布局给定的固定高度，自适应布局为 0
     */
    public int getMaxHeight() {
        // Example: a height of 300 px gives 300, while MATCH_PARENT, WRAP_CONTENT or no layout
        // params give 0.
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp != null && lp.height > 0 ? lp.height : 0;
    }

    public boolean isAdaptive() {
        // Only WRAP_CONTENT or missing params count as adaptive, so MATCH_PARENT is neither
        // adaptive nor a fixed height.
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void pause() {
        // The flag is set before super.pause stops the player and freezes its seek position.
        paused = true;
        super.pause();
    }

    /**
     * 页面回到前台
     */
    public void resume() {
        // Only clears the flag and notifies the return callback with true; it does not restart the
        // player.
        paused = false;
        if (resumeCallback != null) {
            resumeCallback.onReturn(true);
        }
    }

    public void setRecentRenderFailed(boolean recentRenderFailed) {
        this.recentRenderFailed = recentRenderFailed;
    }

    public void setMtbResumeCallback(MtbReturnCallback callback) {
        resumeCallback = callback;
    }

    public void setMtbCloseCallback(MtbCloseCallback callback) {
        closeCallback = callback;
    }

    public MtbCloseCallback getMtbCloseCallback() {
        return closeCallback;
    }

    public void setClickCallback(MtbClickCallback callback) {
        clickCallback = callback;
    }

    public MtbClickCallback getClickCallback() {
        // The global fallback is read on each call, so a later change to it is seen whenever no
        // callback is set here.
        return clickCallback != null ? clickCallback : StartupAdClient.getInstance().getClickCallback();
    }

    public void setDefaultCallback(MtbDefaultCallback callback) {
        defaultCallback = callback;
    }

    /**
     * 未单独设置时使用全局默认 UI 回调
     */
    public MtbDefaultCallback getDefaultCallback(Activity activity) {
        return defaultCallback != null ? defaultCallback : StartupAdClient.getInstance().getDefaultCallback();
    }

    public void setCompleteCallback(MtbCompleteCallback callback) {
        completeCallback = callback;
    }

    /**
     * The activity argument is unused, and unlike the click and default callbacks there is no
     * global fallback.
     */
    public MtbCompleteCallback getCompleteCallback(Activity activity) {
        return completeCallback;
    }

    /**
     * 登记开屏跳过/倒计时视图（调用方自己把它加入布局）
     */
    public void setCountDownView(View view) {
        countDownView = view;
    }

    /**
     * 广告曝光后调用
     */
    public void notifyViewImpression() {
        if (DEBUG) {
            LogUtils.d("MtbBaseLayout", "notifyViewImpression adJson = " + adJson + " recentRenderFailed = " + recentRenderFailed);
        }
    }
}
