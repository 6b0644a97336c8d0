/*
 * Loads one AdMob native content ad for an ad position, keeps it in MemCache, and renders it
 * through a generator chosen by the request's ui type. The request comes from the constructor's
 * config, from buildRequest's XML node, or from getStartupRequest for the startup slot. execute
 * starts AdmobDataManager.preload with two listeners, and they write results back into the
 * package-private fields here: nativeAd, analyticsData and isFinished. render and layout both go
 * through prepareLayout, which needs nativeAd from a load or from isCacheAvailable, and reports a
 * render failure without it. Each generator outcome removes the cache entry, so a cached ad is
 * handed out once.
 */
package com.renvozo.business.ads.admob;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ui.toast.widget.ToastHelper;

import com.renvozo.business.ads.admob.data.AdmobDataManager;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.admob.ui.AdmobBannerGenerator;
import com.renvozo.business.ads.admob.ui.AdmobGalleryGenerator;
import com.renvozo.business.ads.admob.ui.AdmobIconGenerator;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.cache.CacheModels;
import com.renvozo.business.ads.core.cpm.cache.MemCache;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmNativeGenerator;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.dsp.adconfig.StartupDspConfigNode;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.XmlParserUtils;

import org.w3c.dom.Node;

import java.util.ArrayList;

/**
 * Admob来源的广告处理逻辑
 */
public final class Admob extends CpmDsp {

    /**
     * Read once when the class loads; it gates every log line and the debug toast, and the
     * listener classes read it too.
     */
    static final boolean DEBUG = LogUtils.enabled;
    /**
     * Set by the constructor or replaced by buildRequest; execute dereferences it, so one of them
     * must run before execute.
     */
    private AdmobRequest request;
    // 用于存储缓存和获取缓存
    CacheModels.CacheKey cacheKey;
    /**
     * Assigned only when the ui type matches one of the three known values; destroy releases it.
     */
    private CpmNativeGenerator generator;
    /**
     * Written by AdmobAdListenerImpl.onSuccess and by isCacheAvailable, and cleared only by
     * destroy; while it is null prepareLayout reports a render failure.
     */
    AdmobNativeAd nativeAd; // Admob原生广告
    /**
     * Rebuilt by each successful load, and passed unchanged to the failure report when that runs
     * later.
     */
    ArrayList<String> analyticsData; // Admob数据统计的数据
    /**
     * Holds the most recent render parameters; the generators receive this field, not the method
     * argument.
     */
    private MtbDspRender renderParams;
    /**
     * Taken from the config and passed on to preload and to both load reports.
     */
    SyncLoadParams syncLoadParams;

    /**
     * Leaves every field here null, so execute and caching need the other constructor or
     * buildRequest before use.
     */
    public Admob() {
    }

    /**
     * 构造函数
     *
     * @param config     广告对应的DSP的配置的数据
     * @param iCpmRender cpm处理的回调
     */
    public Admob(@NonNull ConfigInfo.Config config, @NonNull ICpmCallback iCpmRender) {
        mConfig = config;
        mConfigInfo = mConfig.getConfigInfo();
        // The cast requires the config's request to be an AdmobRequest; any other type throws
        // ClassCastException here.
        request = (AdmobRequest) mConfig.getAbsRequest();
        mCpmCallback = iCpmRender;
        // Two instances with the same DSP name, position id and preload flag share one cache
        // entry.
        cacheKey = new CacheModels.CacheKey(mConfig.getDspName(), mConfigInfo.getAdPositionId(), mConfigInfo.getUsePreload());
        syncLoadParams = config.getSyncLoadParams();
    }

    @Override
    public AdmobRequest getStartupRequest(String dspName) {
        // With no startup node configured, an empty node is used, so unit id and ui type come from
        // its defaults.
        StartupDspConfigNode startupDspConfigNode = StartupAdClient.getInstance().getDspConfigNode();
        if (startupDspConfigNode == null) {
            if (DEBUG) {
                LogUtils.warn("AdmobTAG", "startupDspConfigNode == null !");
            }
            startupDspConfigNode = new StartupDspConfigNode();
        }
        AdmobRequest request = new AdmobRequest();
        request.setPositionId(StartupAdClient.getInstance().getPositionId());
        // Startup requests always use this fixed page id and sale type, and name this class as
        // their handler.
        request.setPageId("startup_page_id");
        request.setSaleType("share");
        request.setClassPathName("com.renvozo.business.ads.admob.Admob");
        request.setUiType(startupDspConfigNode.getAdmobUiType());
        request.setUnitId(startupDspConfigNode.getAdmobUnitId());
        return request;
    }

    @Override
    public void clear() {
        // Base cleanup runs first, then destroy, and the CPM callback reference is dropped last.
        super.clear();
        destroy();
        mCpmCallback = null;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void destroy() {
        // destroyRequest unhooks the load callback from the request; clearing nativeAd makes a
        // later prepareLayout report failure unless isCacheAvailable refills it.
        super.destroy();
        if (request != null) {
            request.destroyRequest();
        }
        if (generator != null) {
            generator.destroy();
        }
        nativeAd = null;
    }

    @Override
    public void execute() {
        super.execute();
        // The page id is recorded under the unit id before loading, and the start time is captured
        // now so the listener can report how long the load took.
        AdmobDataManager.cachePageId(request.getUnitId(), request.getPageId());
        AdmobDataManager.preload(request.getUnitId(), request, syncLoadParams, mConfig.getMtbClickCallback(),
                new AdmobAdListenerImpl(this, System.currentTimeMillis()), new AdmobActionListenerImpl(this));
    }

    /**
     * 配置节点的参数 admob_unit_id、ui_type
     */
    @Override
    public void buildRequest(String adPositionId, String pageId, DspNode dspNode) {
        String unitId = null;
        String uiType = null;
        // With no node or no bundle, both values stay null and the built request has a null unit
        // id and ui type, which createNativeGenerator matches to no generator.
        if (dspNode != null && dspNode.bundle != null) {
            for (Node item : dspNode.bundle) {
                // Every bundle node is read in turn, with the value found so far passed in as the
                // third argument.
                unitId = XmlParserUtils.getXmlStringElement(item, "admob_unit_id", unitId);
                uiType = XmlParserUtils.getXmlStringElement(item, "ui_type", uiType);
            }
        }
        // build also creates the Google AdRequest for this request.
        request = new AdmobRequest.AdmobRequestBuilder().setPositionId(adPositionId).setUnitId(unitId)
                .setPageId(pageId).setUiType(uiType).build();
    }

    @Override
    public AbsRequest getRequest() {
        return request;
    }

    @Override
    public boolean isCacheAvailable() {
        // On a cache miss nativeAd keeps whatever it held, so an ad stored by an earlier load
        // still counts as available.
        CacheModels.CacheValue cacheValue = MemCache.getInstance().get(cacheKey);
        if (cacheValue != null && cacheValue.getData() instanceof AdmobNativeAd) {
            // 获取到广告内容
            nativeAd = (AdmobNativeAd) cacheValue.getData();
        }
        if (DEBUG) {
            LogUtils.verbose("AdmobTAG", "[hasCache] final hasCache : " + (nativeAd == null));
        }
        return nativeAd != null;
    }

    @Override
    public void layout(MtbDspRender render) {
        if (DEBUG) {
            LogUtils.info("AdmobTAG", "Admob cpm layout.");
        }
        prepareLayout(render);
    }

    @Override
    public void onTimeout() {
        // Apart from the base behaviour, this only logs the config and the finished flag.
        super.onTimeout();
        if (DEBUG) {
            LogUtils.info("AdmobTAG", "onTimeOut \nstate : -100 \nconfig : " + mConfig + "\nisFinished : " + isFinished);
        }
    }

    @Override
    public void render(MtbDspRender render, DspRenderCallback callback) {
        super.render(render, callback);
        if (DEBUG) {
            LogUtils.debug("AdmobTAG", "[render][round][admob] admob render=" + render + ", mConfig :" + mConfig);
        }
        // Each missing piece (config, render, its request or its layout) reports a render failure
        // and stops before any state changes.
        if (mConfig == null || render == null) {
            onDspRenderFailed();
            return;
        }
        AbsRequest request = render.getMtbViewRequest();
        if (request == null) {
            if (DEBUG) {
                LogUtils.debug("AdmobTAG", "[render][admob] request is null");
            }
            onDspRenderFailed();
            return;
        }
        // The data type is set on the view's request, not on this instance's request.
        request.setDataType(2);
        MtbBaseLayout mtbBaseLayout = render.getMtbBaseLayout();
        if (mtbBaseLayout == null) {
            if (DEBUG) {
                LogUtils.debug("AdmobTAG", "[render][admob] mtbBaseLayout is null");
            }
            onDspRenderFailed();
            return;
        }
        mtbBaseLayout.setAdJson("admob");

        // prepareLayout assigns renderParams as well, so layout calls that skip render still set
        // it.
        renderParams = render;
        prepareLayout(render);
        if (DEBUG) {
            LogUtils.debug("AdmobTAG", "[render] [admob] admob ad");
        }
    }

    /**
     * 准备布局
     *
     * @param render 渲染参数
     */
    private void prepareLayout(MtbDspRender render) {
        renderParams = render;
        if (nativeAd == null) {
            onDspRenderFailed();
            return;
        }
        // The render's own request wins when it is an AdmobRequest, so its ui type chooses the
        // generator; otherwise this instance's request is used.
        createNativeGenerator(render, render.getMtbViewRequest() instanceof AdmobRequest ? (AdmobRequest) render.getMtbViewRequest() : request);
    }

    /**
     * 创建原生的生成器
     *
     * @param render  根据渲染参数
     * @param request 广告的请求类
     */
    private void createNativeGenerator(MtbDspRender render, AdmobRequest request) {
        if (DEBUG) {
            LogUtils.debug("AdmobTAG", "[onCreateAdmobNativeGenerator] START.");
        }
        // TextUtils.equals accepts a null ui type. An unmatched value returns here with no new
        // generator and no render callback, after a toast in debug builds.
        if (TextUtils.equals("ui_type_icon", request.getUiType())) {
            if (DEBUG) {
                LogUtils.debug("AdmobTAG", "[Admob] onCreateAdmobNativeGenerator(): uiType = ui_type_icon");
            }
            generator = new AdmobIconGenerator(mConfig, request, renderParams, nativeAd);
        } else if (TextUtils.equals("ui_type_banner", request.getUiType())) {
            if (DEBUG) {
                LogUtils.debug("AdmobTAG", "[Admob] onCreateAdmobNativeGenerator(): uiType = ui_type_banner");
            }
            generator = new AdmobBannerGenerator(mConfig, request, renderParams, nativeAd);
        } else if (TextUtils.equals("ui_type_gallery", request.getUiType())) {
            if (DEBUG) {
                LogUtils.debug("AdmobTAG", "[Admob] onCreateAdmobNativeGenerator(): uiType = ui_type_gallery");
            }
            generator = new AdmobGalleryGenerator(mConfig, request, renderParams, nativeAd);
        } else {
            if (DEBUG) {
                ToastHelper.makeText(GlobalAdConfig.getApplication(), "广告配置的ui_type错误", 0).show();
            }
            return;
        }
        if (DEBUG) {
            LogUtils.debug("AdmobTAG", "[Admob] onCreateAdmobNativeGenerator()");
        }
        // Both outcomes remove the cache entry so isCacheAvailable cannot return the same ad
        // again; only failure also calls onDspRenderFailed.
        generator.generate(new GeneratorCallback() {
            @Override
            public void onGeneratorFail() {
                if (DEBUG) {
                    LogUtils.debug("AdmobTAG", "[onCreateAdmobNativeGenerator] admob onGeneratorFail, add Observer.");
                }
                MemCache.getInstance().remove(cacheKey);
                onDspRenderFailed();
            }

            @Override
            public void onGeneratorSuccess() {
                if (DEBUG) {
                    LogUtils.debug("AdmobTAG", "[onCreateAdmobNativeGenerator] admob onGeneratorSuccess.");
                }
                MemCache.getInstance().remove(cacheKey);
            }
        });
        if (DEBUG) {
            LogUtils.debug("AdmobTAG", "[onCreateAdmobNativeGenerator] END.");
        }
    }
}
