/*
 * Connects the Toutiao ad SDK to the CpmDsp loading pipeline. The constructor or buildRequest sets
 * up the request and the Toutiao parameters. execute then either loads a reward video through
 * RewardVideoLoader or loads a native ad through ToutiaoAdsLoadTask. For a native ad, the icon and
 * image URLs go to MaterialDownloader, and this class's onSuccess/onError listener methods then
 * cache the bean in MemCache and signal success or failure. render reloads the ad before drawing
 * it, while layout draws whatever adsBean currently holds; both go through renderView, which picks
 * a generator by ui_type. destroy removes the cache entry and releases the render data, request
 * and generator.
 */
package com.renvozo.business.ads.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTImage;
import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.analytics.AdReporter;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.entities.server.AdErrorEntity;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.callback.LoadNextCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.cache.CacheModels;
import com.renvozo.business.ads.core.cpm.cache.MemCache;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmNativeGenerator;
import com.renvozo.business.ads.core.cpm.s2s.S2sDownloadCallback;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.dsp.adconfig.AdConfigAgent;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloadListener;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloader;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.reward.callback.RewardAdCallback;
import com.renvozo.business.ads.reward.callback.RewardAdLoadCallback;
import com.renvozo.business.ads.toutiao.generator.ToutiaoBannerGenerator;
import com.renvozo.business.ads.toutiao.generator.ToutiaoGalleryGenerator;
import com.renvozo.business.ads.toutiao.generator.ToutiaoIconGenerator;
import com.renvozo.business.ads.toutiao.generator.ToutiaoInterstitialGenerator;
import com.renvozo.business.ads.toutiao.reward.RewardVideoLoader;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.XmlParserUtils;

import app.ui.toast.widget.ToastHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Node;

public final class Toutiao extends CpmDsp implements MaterialDownloadListener {
    private static final String TAG = "ToutiaoTAG";
    /**
     * Static and shared by every instance; execute re-reads LogUtils.isEnabled, so a logging
     * switch made after class load takes effect on the next execute.
     */
    private static boolean sDebug = LogUtils.isEnabled;

    private int adStatus = 0;
    /**
     * Set by execute from ui_type (1 for gallery, 2 for every other type) and handed to
     * S2sDownloadCallback with the material download.
     */
    private int uiTypeCode;
    private ToutiaoAdsBean adsBean;
    private CpmNativeGenerator renderer;
    private CacheModels.CacheKey cacheKey;
    private ToutiaoRequest request;
    private ToutiaoProperties toutiaoParams;
    private MtbDspRender renderData;
    private RewardVideoLoader rewardVideoAd;
    private SyncLoadParams syncLoadParams;

    /**
     * Start time of the material download; used as the start of the interval in both material
     * reports.
     */
    private long requestTime;
    /**
     * Image URLs followed by the title and description, sent with the material report. For an icon
     * and two images it holds five entries while only three URLs are downloaded.
     */
    private ArrayList<String> materialUrls;

    public Toutiao() {
    }

    /**
     * The config's AbsRequest is cast to ToutiaoRequest, so it must be of that type. The cache key
     * combines DSP name, position id and preload flag, and the same key is used by
     * isCacheAvailable, onSuccess and destroy.
     */
    public Toutiao(@NonNull ConfigInfo.Config config, @NonNull ICpmCallback callback) {
        mConfig = config;
        mConfigInfo = mConfig.getConfigInfo();
        mCpmCallback = callback;
        this.request = (ToutiaoRequest) mConfig.getAbsRequest();
        cacheKey = new CacheModels.CacheKey(mConfig.getDspName(), mConfigInfo.getAdPositionId(), mConfigInfo.getUsePreload());

        syncLoadParams = mConfig.getSyncLoadParams();

        supplementSyncLoadParams(syncLoadParams, config);
    }

    /**
     * Rebuilds the parameters only when none exist or the current ones are invalid. Each bundle
     * node is read with the previous value as the default, so a later node overrides an earlier
     * one. A key that no node supplies keeps the ToutiaoProperties default.
     */
    private void parseParams(DspNode node) {
        if (toutiaoParams == null || !toutiaoParams.isValid()) {
            toutiaoParams = new ToutiaoProperties();
            String posId = null;
            String appId = null;
            String uiType = null;
            if (node != null) {
                Collection<Node> bundle = node.bundle;
                if (null != bundle) {
                    for (Node item : bundle) {
                        posId = XmlParserUtils.getXmlStringElement(item, "toutiao_pos_id", posId);
                        appId = XmlParserUtils.getXmlStringElement(item, "toutiao_app_id", appId);
                        uiType = XmlParserUtils.getXmlStringElement(item, "ui_type", uiType);
                    }
                }

            }
            if (posId != null) {
                toutiaoParams.posId = posId;
            }
            if (appId != null) {
                toutiaoParams.appId = appId;
            }
            if (uiType != null) {
                toutiaoParams.uiType = uiType;
            }
        }
    }

    @Override
    public void buildRequest(String adPositionId, String pageId, DspNode dspNode) {
        if (sDebug) LogUtils.d(TAG, "[buildRequest] adPositionId = " + adPositionId + " mPageId = " + pageId + " dspNode = " + dspNode);
        // Must run before the request is built, because the request stores this toutiaoParams
        // object.
        parseParams(dspNode);
        // 初始化广告
        this.request = new ToutiaoRequest();
        request.setClassPathName("com.renvozo.business.ads.toutiao.Toutiao");
        request.setProperties(toutiaoParams);
        request.setPageId(pageId);
        request.setPosId(adPositionId);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void clear() {
        super.clear();
        // The callback is cleared after destroy, so later download results fail the mCpmCallback
        // != null checks in onSuccess/onError and no longer reach the pipeline.
        destroy();
        mCpmCallback = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // After removal isCacheAvailable returns false, so a destroyed ad is never served from the
        // cache.
        MemCache.getInstance().remove(cacheKey);
        if (renderData != null) {
            renderData.destroy();
        }
        if (null != request) {
            request.prepare();
        }
        if (renderer != null) {
            renderer.destroy();
        }
        adsBean = null;
    }

    @Override
    public void execute() {
        super.execute();
        sDebug = LogUtils.isEnabled;
        if (sDebug) LogUtils.d(TAG, "execute: request = " + mConfig.getAbsRequest());
        // Falls back to the request's properties when neither buildRequest nor an earlier execute
        // produced parameters.
        if (toutiaoParams == null) {
            toutiaoParams = request.getProperties();
        }
        // Overwritten on every execute with the configured position id, which the reports below
        // use.
        toutiaoParams.position = mConfigInfo.getAdPositionId();

        // Reward positions are handled by RewardVideoLoader, and showRewardAd needs the loader
        // created here.
        if (AdConfigAgent.isRewardAd(mConfigInfo.getAdPositionId())) {
            if (sDebug) LogUtils.d(TAG, "execute() called mRewardVideoAd:" + rewardVideoAd);
            if (rewardVideoAd == null) {
                rewardVideoAd = new RewardVideoLoader();
            }
            final long startTime = System.currentTimeMillis();
            rewardVideoAd.load(syncLoadParams, toutiaoParams.posId, toutiaoParams.appId, new RewardAdLoadCallback() {
                @Override
                public void onSuccess() {
                    if (sDebug) LogUtils.d(TAG, "onSuccess() called");

                    // A result that arrives after a timeout or cancel is only reported (21021 for
                    // a timeout, 21019 for a cancel) and no success is signalled.
                    final boolean timeout = isTimeout();
                    if (timeout || isCancel()) {
                        if (sDebug) LogUtils.d(TAG, "onSuccess() called. timeout = " + timeout + ", isCancel() = " + isCancel());
                        AdReporter.reportDsp(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "toutiao", startTime, toutiaoParams.position, timeout ? 21021 : 21019, null, null, syncLoadParams);
                    } else {
                        // The reward path has no separate download step, so material success
                        // (30000) is reported immediately after DSP success (20000).
                        AdReporter.reportDsp(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "toutiao", startTime, toutiaoParams.position, 20000, null, null, syncLoadParams);

                        onDspSuccess();
                        AdReporter.reportMaterial(mConfig.getAbsRequest().getDspExactName(), mConfig.getAbsRequest().getAdNetworkIdDefault(), startTime, System.currentTimeMillis(), "share", null, 30000, 0, syncLoadParams, null);
                        AdAnalytics.logAdPreImpression(syncLoadParams);
                    }
                }

                @Override
                public void onFailure(int errorCode, final String msg) {
                    if (sDebug) LogUtils.d(TAG, "onFailure() called with: errorCode = [" + errorCode + "], msg = [" + msg + "]");
                    // The failure is reported with code 21012, together with the SDK's own code
                    // and message.
                    onDspFailure(errorCode);
                    AdErrorEntity adErrorEntity = new AdErrorEntity();
                    adErrorEntity.sdk_code = errorCode;
                    adErrorEntity.sdk_msg = msg;
                    AdReporter.reportDsp(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "toutiao", startTime, toutiaoParams.position, 21012, null, adErrorEntity, syncLoadParams);
                }
            });
        } else {
            // Maps ui_type to codes: gallery gives 1/1, banner gives 2/1, interstitial gives 2/2.
            // Anything else, including "ui_type_icon" or null, gives uiTypeCode 2 and adType 0.
            if ("ui_type_gallery".equals(toutiaoParams.uiType)) {
                uiTypeCode = 1;
                toutiaoParams.adType = 1;
            } else if ("ui_type_banner".equals(toutiaoParams.uiType)) {
                uiTypeCode = 2;
                toutiaoParams.adType = 1;
            } else if ("ui_type_interstitial".equals(toutiaoParams.uiType)) {
                uiTypeCode = 2;
                toutiaoParams.adType = 2;
            } else {
                uiTypeCode = 2;
                toutiaoParams.adType = 0;
            }
            ToutiaoAdsLoadTask loadTask = new ToutiaoAdsLoadTask(GlobalAdConfig.getApplication(), this, toutiaoParams, new ToutiaoAdsLoadTask.Callback() {
                @Override
                public void onError(final int reason) {
                    if (sDebug) LogUtils.d(TAG, "[execute] reason = " + reason);
                    // Errors that arrive after the DSP has stopped running are ignored, so a
                    // failure is not signalled twice after a timeout or cancel.
                    if (isRunning()) {
                        mConfig.setNetworkSuccessFlag(false);
                        onDspFailure(reason);
                    }
                }

                @Override
                public void onSuccess(final ToutiaoAdsBean toutiaoAdsBean) {
                    if (sDebug) LogUtils.d(TAG, "[execute] toutiaoAdsBean = " + toutiaoAdsBean);

                    // Data arrival and the network flag are recorded before the isRunning check,
                    // so they are set even when the result is then dropped.
                    onDspDataSuccess();
                    mConfig.setNetworkSuccessFlag(true);

                    // 数据拉取完毕之后,设置为true
                    if (isRunning()) {
                        isFinished = true;
                        adsBean = toutiaoAdsBean;
                        if (adsBean.getNativeADDataRef() != null) {
                            // Icon地址、大图地址统一送出下载；Title、描述一并记录用于上报
                            List<String> materialUrlList = new ArrayList<>();
                            materialUrls = new ArrayList<>();

                            requestTime = System.currentTimeMillis();

                            // 缓存Icon
                            TTImage image = toutiaoAdsBean.getNativeADDataRef().getIcon();
                            if (image != null && !TextUtils.isEmpty(image.getImageUrl())) {
                                String url = image.getImageUrl();
                                materialUrlList.add(url);

                                materialUrls.add(url);
                            }

                            // 缓存大图
                            List<TTImage> imageList = toutiaoAdsBean.getNativeADDataRef().getImageList();
                            if (!CollectionUtils.isEmpty(imageList)) {
                                for (TTImage imageItem : imageList) {
                                    if (imageItem != null && !TextUtils.isEmpty(imageItem.getImageUrl())) {
                                        String url = imageItem.getImageUrl();
                                        materialUrlList.add(url);

                                        materialUrls.add(url);
                                    }
                                }
                            }

                            materialUrls.add(toutiaoAdsBean.getNativeADDataRef().getTitle());
                            materialUrls.add(toutiaoAdsBean.getNativeADDataRef().getDescription());

                            // Downloads into the config's LRU area. S2sDownloadCallback receives
                            // this listener and uiTypeCode.
                            MaterialDownloader.download(materialUrlList, false,
                                    mConfig.getlruId(),
                                    new S2sDownloadCallback(Toutiao.this, uiTypeCode, "toutiao"));
                        }
                    }
                }
            }, request, true, syncLoadParams);
            // The config must be attached before load, since the task is built without it.
            loadTask.setConfig(mConfig);
            loadTask.load();
        }
    }

    public int getAdStatus() {
        return adStatus;
    }

    public CacheModels.CacheKey getCacheKey() {
        return cacheKey;
    }

    public Object getLoadData() {
        return adsBean;
    }

    @Override
    public AbsRequest getRequest() {
        return request;
    }

    /**
     * Has a side effect: when the cache holds a ToutiaoAdsBean under cacheKey, it is assigned to
     * adsBean, which a later layout then renders.
     */
    @Override
    public boolean isCacheAvailable() {
        final CacheModels.CacheValue cacheValue = MemCache.getInstance().get(cacheKey);

        return cacheValue != null && (cacheValue.getData() instanceof ToutiaoAdsBean)
                && (adsBean = (ToutiaoAdsBean) cacheValue.getData()) != null;
    }

    /**
     * Does not load anything and renders the current adsBean, which is normally the one set by
     * isCacheAvailable.
     */
    @Override
    public void layout(MtbDspRender render) {
        renderView(render);
    }

    /**
     * Loads nothing and always answers -1.
     */
    @Override
    public void loadNext(String adPositionId, String adIdeaId, LoadNextCallback callback) {
        if (sDebug) LogUtils.d(TAG, "[loadNext] adPositionId = " + adPositionId);
        if (callback != null) {
            callback.onLoadNext(-1);
        }
    }

    /**
     * The material failure (31001) is always reported. A DSP failure (-1000) is signalled only
     * while running and with a callback attached.
     */
    @Override
    public void onError(int errorCode, long finishTime) {
        if (sDebug) LogUtils.d(TAG, "Download Toutiao image resources error，上报腾讯LoadMaterial. errorCode : " + errorCode);
        mConfig.setMaterialSuccessFlag(false);

        if (mCpmCallback != null && isRunning()) {
            onDspFailure(-1000);
        }
        AdReporter.reportMaterial(mConfig.getAbsRequest().getDspExactName(), mConfig.getAbsRequest().getAdNetworkIdDefault(), requestTime, finishTime, "share", null, 31001, 0, syncLoadParams, materialUrls);
    }

    /**
     * While the DSP is running, caches the bean with the config's expiry before signalling
     * success. The report's cache flag is 1 when the material came from the network and 0
     * otherwise.
     */
    @Override
    public void onSuccess(boolean isFromNet, long finishTime) {
        if (sDebug) LogUtils.d(TAG, "Donwload Toutiao image resources succeed cached = [" + isFromNet + "]");
        mConfig.setMaterialSuccessFlag(true);

        if (mCpmCallback != null && isRunning()) {
            if (sDebug) LogUtils.d(TAG, "Download Toutiao image resources succeed. mCpmCallback != null && isRunning().");
            MemCache.getInstance().put(cacheKey, new CacheModels.CacheValue(adsBean, mConfig.getExpireTime()));

            onDspSuccess();
        }
        AdReporter.reportMaterial(mConfig.getAbsRequest().getDspExactName(), mConfig.getAbsRequest().getAdNetworkIdDefault(), requestTime, finishTime, "share", null, 30000, isFromNet ? 1 : 0, syncLoadParams, materialUrls);
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
    }

    /**
     * Checks the config, the render's request, network availability and the base layout, in that
     * order. The first check that fails calls onDspRenderFailed and returns.
     */
    @Override
    public void render(MtbDspRender render, DspRenderCallback callback) {
        super.render(render, callback);

        if (sDebug) LogUtils.d(TAG, "[render] render = " + render + " DspRenderCallback = " + callback + ":mConfig:" + mConfig);

        if (null == mConfig) {
            if (sDebug) LogUtils.w(TAG, "mCpmObject is null !");
            onDspRenderFailed();
            return;
        }

        // This local request shadows the field. The parameters come from it, while the load task
        // below receives the field this.request.
        final ToutiaoRequest request = (ToutiaoRequest) render.getMtbViewRequest();
        if (null == request) {
            if (sDebug) LogUtils.w(TAG, "toutiaoRequest is null !");
            onDspRenderFailed();
            return;
        }

        // 网络判断
        boolean isNetAvailable = com.renvozo.business.ads.analytics.common.GlobalAdConfig.isNetworkConnected(GlobalAdConfig.getApplication());
        if (!isNetAvailable) {
            if (sDebug) LogUtils.w(TAG, "network is not available!");
            onDspRenderFailed();
            return;
        }

        MtbBaseLayout mtbBaseLayout = render.getMtbBaseLayout();
        if (mtbBaseLayout == null) {
            if (sDebug) LogUtils.d(TAG, "[render][toutiao] mtbBaseLayout is null");
            onDspRenderFailed();
            return;
        }

        // 渲染图层,产生代理行为
        mtbBaseLayout.setAdJson("toutiao");

        ToutiaoProperties params = request.getProperties();
        // position
        params.position = request.getAdNetworkIdDefault();

        // The ad is loaded again for the render. A failure here ends the render as failed.
        new ToutiaoAdsLoadTask(render.getMtbBaseLayout().getContext(), this, params, new ToutiaoAdsLoadTask.Callback() {
            @Override
            public void onError(final int reason) {
                if (sDebug) LogUtils.d(TAG, "[onADLoadedFailed] reason = " + reason);
                onDspRenderFailed();
            }

            @Override
            public void onSuccess(ToutiaoAdsBean toutiaoAdsBean) {
                if (sDebug) LogUtils.d(TAG, "[onADLoadedSuccess] toutiaoAdsBean = " + toutiaoAdsBean);
                adsBean = toutiaoAdsBean;
                renderView(render);
            }
        }, this.request, render.isWaitLoad(), syncLoadParams).load();
    }

    /**
     * callback must be non-null when no loader exists. The error -1003 appears when execute has
     * never run on a reward position.
     */
    @Override
    public void showRewardAd(Activity activity, RewardAdCallback callback) {
        if (sDebug) LogUtils.d(TAG, "showRewardAd() called with: activity = [" + activity + "], callback = [" + callback + "]");

        if (rewardVideoAd != null) {
            rewardVideoAd.show(activity, callback);
        } else {
            callback.onFailure(-1003, "未加载广告");
        }
    }

    /**
     * 渲染今日头条广告
     *
     * @param dspRender 渲染的数据
     */
    private void renderView(MtbDspRender dspRender) {
        // Kept so destroy can release it. The cache entry is dropped because the bean is now being
        // shown.
        renderData = dspRender;

        MemCache.getInstance().remove(getCacheKey());

        // Falls back to the config's request when none was built or set.
        if (request == null) {
            request = (ToutiaoRequest) mConfig.getAbsRequest();
        }

        // 渲染图层,产生代理行为
        renderData.getMtbBaseLayout().setAdJson("toutiao");

        // Picks a generator by ui_type and, unlike execute, gives "ui_type_icon" its own
        // generator. An unknown type returns without rendering and without a failure signal; a
        // toast is shown only when debugging.
        if ("ui_type_gallery".equals(request.getProperties().uiType)) {
            if (sDebug) LogUtils.d(TAG, "[Toutiao] renderView(): uiType = ui_type_gallery");
            renderer = new ToutiaoGalleryGenerator(mConfig, request, renderData, adsBean, this);
        } else if ("ui_type_banner".equals(request.getProperties().uiType)) {
            if (sDebug) LogUtils.d(TAG, "[Toutiao] renderView(): uiType = ui_type_banner");
            renderer = new ToutiaoBannerGenerator(mConfig, request, renderData, adsBean, this);
        } else if ("ui_type_icon".equals(request.getProperties().uiType)) {
            if (sDebug) LogUtils.d(TAG, "[Toutiao] renderView(): uiType = ui_type_icon");
            renderer = new ToutiaoIconGenerator(mConfig, request, renderData, adsBean, this);
        } else if ("ui_type_interstitial".equals(request.getProperties().uiType)) {
            if (sDebug) LogUtils.d(TAG, "[Toutiao] renderView(): uiType = ui_type_interstitial");
            renderer = new ToutiaoInterstitialGenerator(mConfig, request, renderData, adsBean, this);
        } else {
            if (sDebug) {
                ToastHelper.makeText(GlobalAdConfig.getApplication(), "广告配置的ui_type错误", 0).show();
            }
            return;
        }
        if (sDebug) LogUtils.d(TAG, "[Toutiao] renderView(): generator()");
        renderer.generate();
    }

    /**
     * 初始化头条SDK
     *
     * @param context Application 或 Activity
     * @param appid   头条应用id
     */
    public static void initToutiao(Context context, String appid) {
        // Skipped when SettingsManager does not allow Toutiao initialisation. Any Throwable from
        // SDK init is swallowed and logged only when debugging. This variant passes false for
        // useTextureView.
        Log.d("ToutiaoTAG", "initToutiao() called with: context = [" + context + "], appid = [" + appid + "]");
        if (SettingsManager.isCanInit("toutiao")) {
            try {
                TTAdManagerHolder.init(context, appid, false);
            } catch (Throwable t) {
                if (sDebug) LogUtils.d(TAG, "initToutiao() Throwable = " + t.toString());
            }
        } else {
            Log.d("ToutiaoTAG", "initToutiao: failed.");
        }
    }

    /**
     * Same as the two-argument variant, except the caller chooses useTextureView.
     */
    public static void initToutiao(Context context, String appid, boolean useTextureView) {
        Log.d("ToutiaoTAG", "initToutiao() called with: context = [" + context + "], appid = [" + appid + "], useTextureView = [" + useTextureView + "]");
        if (SettingsManager.isCanInit("toutiao")) {
            try {
                TTAdManagerHolder.init(context, appid, useTextureView);
            } catch (Throwable t) {
                if (sDebug) LogUtils.d(TAG, "initToutiao() Throwable = " + t.toString());
            }
        } else {
            Log.d("ToutiaoTAG", "initToutiao: failed.");
        }
    }
}
