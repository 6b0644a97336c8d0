/*
 * Adapts a native ad SDK to the CpmDsp lifecycle. buildRequest turns a DspNode's XML bundle into
 * TencentProperties inside a new TencentRequest, and execute loads an ad through
 * TencentAdsLoadTask. layout or render then give the resulting TencentAdsBean to a generator
 * chosen by ui_type. Interstitial and icon ads are only reported as successful once their icon and
 * image URLs have downloaded; the download outcome returns through onSuccess or onError, which
 * cache the bean in MemCache under cacheKey and send a load-material analytics event. The fields
 * adsBean, request, generator and render are shared by these paths, and destroy or clear releases
 * them and evicts the cache entry.
 */
package com.renvozo.business.ads.tencent;

import androidx.annotation.NonNull;

import app.ui.toast.widget.ToastHelper;
import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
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
import com.renvozo.business.ads.core.dsp.adconfig.StartupDspConfigNode;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloadListener;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloader;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.tencent.generator.TencentBannerGenerator;
import com.renvozo.business.ads.tencent.generator.TencentGalleryGenerator;
import com.renvozo.business.ads.tencent.generator.TencentIconGenerator;
import com.renvozo.business.ads.tencent.generator.TencentInterstitialGenerator;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.XmlParserUtils;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Node;

/**
 * 腾讯广告类
 *
 */
public final class Tencent extends CpmDsp implements MaterialDownloadListener {
    /**
     * Read once from LogUtils.isEnabled when the class loads; it gates every log call and the
     * bad-ui_type toast.
     */
    private static final boolean debug = LogUtils.isEnabled;
    /**
     * Starts at 0 and is changed only by adStatusChanged, which sets it to 0 or -1.
     */
    private int adStatus = 0;
    private TencentAdsBean adsBean;
    /**
     * Stays 0 unless execute sees the interstitial ui_type, which sets it to 2; nothing here
     * resets it. The value is passed to S2sDownloadCallback.
     */
    private int adStyle;
    /**
     * Built from the DSP name, ad position id and preload flag; stays null when the no-argument
     * constructor is used.
     */
    private CacheModels.CacheKey cacheKey;
    private CpmNativeGenerator generator;
    private MtbDspRender render;
    private TencentRequest request;
    private SyncLoadParams syncLoadParams;
    /**
     * Filled from XML by fillParams or taken from the request in execute, and kept across builds
     * until it is null or invalid.
     */
    private TencentProperties adParams;
    /**
     * startTime and materialList are set just before the material download and feed the analytics
     * reports in onSuccess and onError. For types that skip the download they keep their earlier
     * values, which start as 0 and null.
     */
    private long startTime;
    private ArrayList<String> materialList;

    /**
     * Leaves config, callback, request and cacheKey unset; getStartupRequest is one method that
     * reads none of them.
     */
    public Tencent() {
    }

    /**
     * Tencent 构造方法
     *
     * @param config    Config对象
     * @param callback  处理广告加载等逻辑的回调
     */
    public Tencent(@NonNull ConfigInfo.Config config, @NonNull ICpmCallback callback) {
        mConfig = config;
        mConfigInfo = mConfig.getConfigInfo();
        syncLoadParams = mConfig.getSyncLoadParams();
        mCpmCallback = callback;
        // The cast requires the config's AbsRequest to be a TencentRequest; a non-null request of
        // another type throws ClassCastException.
        this.request = (TencentRequest) mConfig.getAbsRequest();
        this.cacheKey = new CacheModels.CacheKey(mConfig.getDspName(), mConfigInfo.getAdPositionId(), mConfigInfo.getUsePreload());
    }

    /**
     * Rebuilds the properties only when adParams is null or invalid; otherwise the existing values
     * stay and the node is ignored.
     */
    private void fillParams(DspNode node) {
        if (adParams == null || adParams.isInvalid()) {
            adParams = new TencentProperties();
            String posId = null;
            String appId = null;
            String uiType = null;
            // A null node or a null bundle leaves all three values null, so the new
            // TencentProperties keeps its own defaults.
            if (node != null) {
                Collection<Node> bundle = node.bundle;
                if (bundle != null) {
                    for (Node n : bundle) {
                        posId = XmlParserUtils.getXmlStringElement(n, "tencent_pos_id", posId);
                        appId = XmlParserUtils.getXmlStringElement(n, "tencent_app_id", appId);
                        uiType = XmlParserUtils.getXmlStringElement(n, "ui_type", uiType);
                    }
                }
            }

            // Each value is copied only when the XML supplied one, so a missing element does not
            // overwrite the default with null.
            if (posId != null) {
                adParams.posId = posId;
            }
            if (appId != null) {
                adParams.appId = appId;
            }
            if (uiType != null) {
                adParams.uiType = uiType;
            }
        }
    }

    /**
     * 按ui_type选择合适的生成器渲染布局
     */
    private void renderView(MtbDspRender render) {

        if (debug) {
            LogUtils.d("TencentTAG", "renderView() called with: render = [" + render + "]");
        }
        // The cached entry for this key is removed first, so a later isCacheAvailable on the same
        // key finds nothing.
        MemCache.getInstance().remove(getCacheKey());
        this.render = render;
        // Falls back to the config's request when buildRequest has not set one.
        if (request == null) {
            request = (TencentRequest) mConfig.getAbsRequest();
        }
        render.getMtbBaseLayout().setAdJson("gdt");
        // The four ui_type strings are matched exactly, and each generator gets the same config,
        // request, render, bean and this instance.
        if ("ui_type_gallery".equals(request.getAdRequest().uiType)) {
            //图集
            if (debug) {
                LogUtils.d("TencentTAG", "[Tencent] renderView(): uiType = ui_type_gallery");
            }
            generator = new TencentGalleryGenerator(mConfig, request, render, adsBean, this);
        } else if ("ui_type_banner".equals(request.getAdRequest().uiType)) {
            //banner
            if (debug) {
                LogUtils.d("TencentTAG", "[Tencent] renderView(): uiType = ui_type_banner");
            }
            generator = new TencentBannerGenerator(mConfig, request, render, adsBean, this);
        } else if ("ui_type_icon".equals(request.getAdRequest().uiType)) {
            //icon
            if (debug) {
                LogUtils.d("TencentTAG", "[Tencent] renderView(): uiType = ui_type_icon");
            }
            generator = new TencentIconGenerator(mConfig, request, render, adsBean, this);
        } else if ("ui_type_interstitial".equals(request.getAdRequest().uiType)) {
            if (debug) {
                LogUtils.d("TencentTAG", "[Tencent] renderView(): uiType = ui_type_interstitial");
            }
            generator = new TencentInterstitialGenerator(mConfig, request, render, adsBean, this);
        } else {
            // A null or unknown ui_type builds no generator, renders nothing and sends no failure
            // callback; only debug builds show a toast.
            if (debug) {
                ToastHelper.makeText(GlobalAdConfig.getApplication(), "广告配置的ui_type错误", 0).show();
            }
            return;
        }
        if (debug) {
            LogUtils.d("TencentTAG", "[Tencent] renderView(): generator()");
        }
        // The generator works on adsBean, which may have come from execute, from render's reload
        // or from isCacheAvailable.
        generator.generate();
    }

    /**
     * 根据NativeADDataRef的状态更新广告状态
     */
    public void adStatusChanged(NativeADDataRef ref) {
        if (null == ref) {
            adStatus = -1;
        } else {
            adStatus = (ref.getAPPStatus() != 4) ? 0 : -1;
        }
    }

    @Override
    public void buildRequest(String adPositionId, String sourceType, DspNode dspNode) {
        if (debug) {
            LogUtils.d("TencentTAG", "[buildRequest] adPositionId = " + adPositionId
                    + " mPageId = " + sourceType + " dspNode = " + dspNode);
        }
        fillParams(dspNode);
        request = new TencentRequest();
        request.setClassPathName("com.renvozo.business.ads.tencent.Tencent");
        request.setAdRequest(adParams);
        request.setPageId(sourceType);
        request.setPosId(adPositionId);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void clear() {
        // The callback is dropped after destroy, so later download results skip onDspFailure and
        // onDspSuccess, which both check mCpmCallback.
        super.clear();
        destroy();
        mCpmCallback = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Evicting the entry stops isCacheAvailable from handing out a bean that is being
        // destroyed.
        MemCache.getInstance().remove(cacheKey);
        if (render != null) {
            render.destroy();
        }
        if (request != null) {
            request.destroy();
        }
        if (generator != null) {
            generator.destroy();
        }
        // 销毁广告
        if (adsBean != null) {
            if (adsBean.getNativeExpressADView() != null) {
                // Any Throwable from the SDK view is caught and only logged in debug builds, so
                // adsBean is still cleared afterwards.
                try {
                    adsBean.getNativeExpressADView().destroy();
                } catch (Throwable e) {
                    if (debug) {
                        LogUtils.d("TencentTAG", "destroy() called e:" + e.toString());
                    }
                }
            }
            adsBean = null;
        }
    }

    @Override
    public void execute() {
        super.execute();
        MultiProcessFlag.setMultiProcess(true);
        if (debug) {
            LogUtils.d("TencentTAG", "execute: request = " + mConfig.getAbsRequest());
        }
        // A blocked position fails with 101 before any load is started.
        if (AdConfigAgent.isPositionBlocked(mConfigInfo.getAdPositionId())) {
            onDspFailure(101);
            return;
        }
        // When buildRequest has not run, the properties come from the request. Either way, their
        // position is overwritten with the config's ad position id on every execute.
        if (adParams == null) {
            adParams = request.getAdRequest();
        }
        adParams.position = mConfigInfo.getAdPositionId();
        if (adParams.uiType != null && "ui_type_interstitial".equals(adParams.uiType)) {
            adStyle = 2;
        }

        TencentAdsLoadTask.LoadCallback loadCallback = new TencentAdsLoadTask.LoadCallback() {
            @Override
            public void onLoadSuccess(TencentAdsBean tencentAdsBean) {
                if (debug) {
                    LogUtils.d("TencentTAG", "[execute] tencentAdsBean = " + tencentAdsBean);
                }

                // The data-success callback and the network flag are set before the running check,
                // so they fire even after a cancel or timeout.
                onDspDataSuccess();

                mConfig.setNetworkSuccessFlag(true);
                if (!isRunning()) {
                    //当前dsp已被取消或者超时
                    return;
                } else {
                    // Marks the DSP as finished; final success or failure is still signalled later
                    // by onSuccess, onError or onDspFailure.
                    isFinished = true;
                }

                // 保存数据
                adsBean = tencentAdsBean;

                // Interstitials and icons wait for their images, and this instance receives the
                // download result through onSuccess or onError. A bean without unified data is
                // signalled as a failure.
                if ("ui_type_interstitial".equals(adParams.uiType) || "ui_type_icon".equals(adParams.uiType)) {
                    if (tencentAdsBean.getNativeUnifiedADData() == null) {
                        onDspFailure(-1000);
                        return;
                    } else {
                        // Only the icon and image URLs are downloaded. materialList holds four
                        // entries, in the order icon, image, title, description, and is used only
                        // for analytics.
                        List<String> urlList = new ArrayList<>();
                        materialList = new ArrayList<>();
                        String icon = tencentAdsBean.getNativeUnifiedADData().getIconUrl();
                        urlList.add(icon);
                        // Marks the start of the material download; reportLoadMaterial receives it
                        // together with the elapsed time.
                        startTime = System.currentTimeMillis();
                        String img = tencentAdsBean.getNativeUnifiedADData().getImgUrl();
                        urlList.add(img);
                        materialList.add(icon);
                        materialList.add(img);
                        materialList.add(tencentAdsBean.getNativeUnifiedADData().getTitle());
                        materialList.add(tencentAdsBean.getNativeUnifiedADData().getDesc());
                        //添加素材预下载
                        MaterialDownloader.download(urlList, false, mConfig.getlruId(), new S2sDownloadCallback(Tencent.this, adStyle, "gdt"));
                    }

                } else {
                    // Other ui_types need no download. onSuccess(false, 0) caches the bean, calls
                    // onDspSuccess if the DSP is still running, and reports a load-material event
                    // with elapsed time 0.
                    onSuccess(false, 0);
                }
            }

            @Override
            public void onLoadFailed(int reason) {
                if (debug) {
                    LogUtils.d("TencentTAG", "[execute] reason = " + reason);
                }
                // Failures after a cancel or timeout are ignored completely, and the network flag
                // is left unchanged.
                if (isRunning()) {
                    mConfig.setNetworkSuccessFlag(false);
                    onDspFailure(reason);
                }
            }
        };

        // The sixth argument is fixed to true here, while render passes render.isWaitLoad() in the
        // same position.
        TencentAdsLoadTask tencentAdsLoadTask = new TencentAdsLoadTask(GlobalAdConfig.getApplication(), this,
                adParams, loadCallback, request, true, syncLoadParams);
        tencentAdsLoadTask.setConfig(mConfig);
        tencentAdsLoadTask.load();
    }

    public int getAdStatus() {
        return adStatus;
    }

    public CacheModels.CacheKey getCacheKey() {
        return cacheKey;
    }

    /**
     * Returns the current bean, which is null before a load or cache hit and after destroy.
     */
    public Object getLoadData() {
        return adsBean;
    }

    @Override
    public AbsRequest getRequest() {
        return request;
    }

    @Override
    public TencentRequest getStartupRequest(String positionId) {
        StartupDspConfigNode startupDspConfigNode = StartupAdClient.getInstance().getDspConfigNode();
        if (startupDspConfigNode == null) {
            if (debug) {
                LogUtils.w("TencentTAG", "startupDspConfigNode == null !");
            }
            startupDspConfigNode = new StartupDspConfigNode();
        }
        TencentRequest startupRequest = new TencentRequest();
        startupRequest.setPosId(StartupAdClient.getInstance().getPositionId());
        startupRequest.setPageId("startup_page_id");
        startupRequest.setSaleType("share");
        startupRequest.setClassPathName("com.renvozo.business.ads.tencent.Tencent");

        TencentProperties adsParams = new TencentProperties();
        adsParams.position = StartupAdClient.getInstance().getPositionId();
        adsParams.uiType = startupDspConfigNode.getGdtUiType();
        adsParams.appId = startupDspConfigNode.getGdtAppId();
        adsParams.posId = startupDspConfigNode.getGdtUnitId();
        startupRequest.setAdRequest(adsParams);
        return startupRequest;
    }

    @Override
    public boolean isCacheAvailable() {
        CacheModels.CacheValue cacheValue = MemCache.getInstance().get(cacheKey);
        if (cacheValue != null && cacheValue.getData() instanceof TencentAdsBean) {
            adsBean = (TencentAdsBean) cacheValue.getData();
            if (adsBean != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void layout(MtbDspRender render) {
        renderView(render);
    }

    @Override
    public void loadNext(String positionId, String sourceType, LoadNextCallback callback) {
        if (debug) {
            LogUtils.d("TencentTAG", "[loadNext] adPositionId = " + positionId);
        }
        if (callback != null) {
            callback.onLoadNext(-1);
        }
    }

    @Override
    public void onError(int errorCode, long elapsedTime) {
        if (debug) {
            LogUtils.d("TencentTAG", "Download Gdt image resources error，上报腾讯LoadMaterial. errorCode : " + errorCode);
        }
        mConfig.setMaterialSuccessFlag(false);
        if (mCpmCallback != null && isRunning()) {
            onDspFailure(-1000);
        }
        AdAnalytics.reportLoadMaterial(mConfig.getAbsRequest().getPageId(),
                mConfig.getAbsRequest().getAdNetworkIdDefault(),
                startTime,
                elapsedTime,
                "share",
                null,
                31001,
                0,
                syncLoadParams,
                materialList);
    }

    @Override
    public void onSuccess(boolean fromCache, long elapsedTime) {
        if (debug) {
            LogUtils.d("TencentTAG", "Donwload Gdt image resources succeed cached = [" + fromCache + "]");
        }
        mConfig.setMaterialSuccessFlag(true);
        if (mCpmCallback != null && isRunning()) {
            if (debug) {
                LogUtils.d("TencentTAG", "Download Gdt image resources succeed. mCpmCallback != null && isRunning().");
            }
            // The bean is cached with the config's expiry time before onDspSuccess, and the entry
            // stays until renderView or destroy removes it.
            MemCache.getInstance().put(cacheKey, new CacheModels.CacheValue(adsBean, mConfig.getExpireTime()));
            onDspSuccess();
        }
        AdAnalytics.reportLoadMaterial(mConfig.getAbsRequest().getPageId(),
                mConfig.getAbsRequest().getAdNetworkIdDefault(),
                startTime,
                elapsedTime,
                "share",
                null,
                30000,
                fromCache ? 1 : 0,
                syncLoadParams,
                materialList);
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
    }

    /**
     * 先请求广告数据，成功后直接渲染
     */
    @Override
    public void render(final MtbDspRender render, DspRenderCallback dspRenderCallback) {
        super.render(render, dspRenderCallback);
        if (debug) {
            LogUtils.d("TencentTAG", "[render] render = " + render + " DspRenderCallback = " + dspRenderCallback + ":mConfig:" + mConfig);
        }
        if (mConfig == null) {
            if (debug) {
                LogUtils.e("TencentTAG", "mCpmObject is null !");
            }
            onDspRenderFailed();
            return;
        }
        // The view request must be a TencentRequest; any other non-null type throws
        // ClassCastException.
        TencentRequest tencentRequest = (TencentRequest) render.getMtbViewRequest();
        if (tencentRequest == null) {
            if (debug) {
                LogUtils.e("TencentTAG", "tencentRequest is null !");
            }
            onDspRenderFailed();
            return;
        }
        // The fully qualified name picks the analytics GlobalAdConfig, a different class from the
        // core GlobalAdConfig imported above.
        if (!com.renvozo.business.ads.analytics.common.GlobalAdConfig.isNetworkConnected(GlobalAdConfig.getApplication())) {
            if (debug) {
                LogUtils.e("TencentTAG", "network is not available!");
            }
            onDspRenderFailed();
            return;
        }
        MtbBaseLayout mtbBaseLayout = render.getMtbBaseLayout();
        if (mtbBaseLayout == null) {
            if (debug) {
                LogUtils.d("TencentTAG", "[render][gdt] mtbBaseLayout is null");
            }
            onDspRenderFailed();
            return;
        }
        mtbBaseLayout.setAdJson("gdt");
        TencentProperties adRequest = tencentRequest.getAdRequest();
        // Overwrites the position on the properties object held by the view's request with its
        // default ad network id.
        adRequest.position = tencentRequest.getAdNetworkIdDefault();
        new TencentAdsLoadTask(render.getMtbBaseLayout().getContext(), this,
                adRequest,
                new TencentAdsLoadTask.LoadCallback() {
                    @Override
                    public void onLoadSuccess(TencentAdsBean tencentAdsBean) {
                        if (debug) {
                            LogUtils.d("TencentTAG", "[onADLoadedSuccess] tencentAdsBean = " + tencentAdsBean);
                        }
                        // 保存数据
                        adsBean = tencentAdsBean;
                        // A freshly loaded ad is rendered directly. renderView also removes any
                        // cached entry for this key.
                        renderView(render);
                    }

                    @Override
                    public void onLoadFailed(int reason) {
                        if (debug) {
                            LogUtils.d("TencentTAG", "[onADLoadedFailed] reason = " + reason);
                        }
                        // Unlike execute, a failed load here is not checked against isRunning.
                        onDspRenderFailed();
                    }
                },
                request,
                render.isWaitLoad(),
                syncLoadParams).load();
    }
}
