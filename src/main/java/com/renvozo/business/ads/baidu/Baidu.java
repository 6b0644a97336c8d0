/*
 * Loads one Baidu native ad for a configured position through the Baidu SDK and downloads two
 * values from the response. On success it stores the response in MemCache under a key built from
 * the dsp name, position id and preload flag. The BaiduRequest comes from buildRequest or from the
 * config constructor; its posId drives loading and its uiType later picks the generator in
 * renderView. isCacheAvailable can restore the response from MemCache, while destroy removes that
 * entry, destroys the generator and drops the response.
 */
package com.renvozo.business.ads.baidu;

import androidx.annotation.NonNull;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.baidu.generator.BaiduBannerGenerator;
import com.renvozo.business.ads.baidu.generator.BaiduGalleryGenerator;
import com.renvozo.business.ads.baidu.generator.BaiduIconGenerator;
import com.renvozo.business.ads.baidu.generator.BaiduInterstitialFullScreenGenerator;
import com.renvozo.business.ads.baidu.generator.BaiduInterstitialGenerator;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.cache.CacheModels;
import com.renvozo.business.ads.core.cpm.cache.MemCache;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmNativeGenerator;
import com.renvozo.business.ads.core.cpm.s2s.S2sDownloadCallback;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloadListener;
import com.renvozo.business.ads.core.material.downloader.MaterialDownloader;
import com.renvozo.business.ads.utils.XmlParserUtils;

import org.w3c.dom.Node;

import java.util.Arrays;
import java.util.List;

/**
 * 百度原生广告的 Dsp：执行时用百度 SDK 加载一条广告，图片缓存后放入内存缓存，渲染时按 ui_type 交给对应的生成器
 */
public final class Baidu extends CpmDsp {
    private BaiduRequest request;
    private CacheModels.CacheKey cacheKey;
    private NativeResponse response;
    private CpmNativeGenerator generator;

    public Baidu() {
    }

    /**
     * Used when the config already carries a request, which must be a BaiduRequest or the cast
     * fails.
     */
    public Baidu(@NonNull ConfigInfo.Config config, @NonNull ICpmCallback callback) {
        mConfig = config;
        mConfigInfo = config.getConfigInfo();
        mCpmCallback = callback;
        request = (BaiduRequest) config.getAbsRequest();
        cacheKey = new CacheModels.CacheKey(config.getDspName(), mConfigInfo.getAdPositionId(), mConfigInfo.getUsePreload());
        supplementSyncLoadParams(config.getSyncLoadParams(), config);
    }

    /**
     * 配置节点的参数 baidu_pos_id、ui_type
     */
    @Override
    public void buildRequest(String adPositionId, String pageId, DspNode dspNode) {
        // With no node or no bundle, both values stay null and the request is built with null ids.
        // renderView then reports a render failure because no ui type matches.
        String posId = null;
        String uiType = null;
        if (dspNode != null && dspNode.bundle != null) {
            for (Node item : dspNode.bundle) {
                // Each bundle node is read in turn, with the value found so far passed as the
                // third argument.
                posId = XmlParserUtils.getXmlStringElement(item, "baidu_pos_id", posId);
                uiType = XmlParserUtils.getXmlStringElement(item, "ui_type", uiType);
            }
        }
        request = new BaiduRequest(adPositionId, posId, uiType);
        request.setPageId(pageId);
    }

    @Override
    public AbsRequest getRequest() {
        return request;
    }

    @Override
    public void execute() {
        // super.execute() runs before the SDK request, so the base bookkeeping is in place before
        // any SDK callback can fire.
        super.execute();
        new BaiduNative(GlobalAdConfig.getApplication(), request.posId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> responses) {
                // Only the first response in the list is used.
                final NativeResponse loaded = responses.get(0);
                // The two values are downloaded as one group, and images.size() (2) tells
                // S2sDownloadCallback how many downloads to expect.
                List<String> images = Arrays.asList(loaded.c(), loaded.d());
                MaterialDownloader.download(images, false, mConfig.getlruId(), new S2sDownloadCallback(new MaterialDownloadListener() {
                    @Override
                    public void onSuccess(boolean fromCache, long time) {
                        // A load that finishes after the Dsp has stopped running is dropped:
                        // nothing is cached and no success is reported.
                        if (isRunning()) {
                            response = loaded;
                            // The entry is cached before onDspDataSuccess and onDspSuccess are
                            // called, so a caller reacting to success can already find it through
                            // isCacheAvailable.
                            MemCache.getInstance().put(cacheKey, new CacheModels.CacheValue(response, mConfig.getExpireTime()));
                            onDspDataSuccess();
                            onDspSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, long time) {
                        onDspFailure(errorCode);
                    }
                }, images.size(), "baidu"));
            }

            @Override
            public void onNativeFail(int errorCode) {
                onDspFailure(errorCode);
            }
        }).makeRequest();
    }

    @Override
    public boolean isCacheAvailable() {
        // A cached value whose data is not a NativeResponse is ignored. In that case the method
        // still returns true if an earlier load left a response in the field.
        CacheModels.CacheValue value = MemCache.getInstance().get(cacheKey);
        if (value != null && value.getData() instanceof NativeResponse) {
            response = (NativeResponse) value.getData();
        }
        return response != null;
    }

    @Override
    public void layout(MtbDspRender render) {
        // Unlike render, layout does not call super.render, so no DspRenderCallback takes part in
        // this pass.
        renderView(render);
    }

    @Override
    public void render(MtbDspRender render, DspRenderCallback callback) {
        super.render(render, callback);
        renderView(render);
    }

    private void renderView(MtbDspRender render) {
        // Example: a uiType of "ui_type_icon" builds a BaiduIconGenerator over the current
        // response. A null or unlisted value calls onDspRenderFailed and leaves generator as it
        // was.
        String uiType = request != null ? request.uiType : null;
        if ("ui_type_banner".equals(uiType)) {
            generator = new BaiduBannerGenerator(mConfig, request, render, response);
        } else if ("ui_type_gallery".equals(uiType)) {
            generator = new BaiduGalleryGenerator(mConfig, request, render, response);
        } else if ("ui_type_icon".equals(uiType)) {
            generator = new BaiduIconGenerator(mConfig, request, render, response);
        } else if ("ui_type_interstitial".equals(uiType)) {
            generator = new BaiduInterstitialGenerator(mConfig, request, render, response);
        } else if ("ui_type_interstitial_full_screen".equals(uiType)) {
            generator = new BaiduInterstitialFullScreenGenerator(mConfig, request, render, response);
        } else {
            onDspRenderFailed();
            return;
        }
        generator.generate();
    }

    @Override
    public void clear() {
        // The callback is nulled after destroy() has cleared the cache entry, generator and
        // response, so the Dsp keeps no reference to its caller.
        super.clear();
        destroy();
        mCpmCallback = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Once the entry is removed and the response nulled, isCacheAvailable on this key returns
        // false until a new load succeeds.
        MemCache.getInstance().remove(cacheKey);
        if (generator != null) {
            generator.destroy();
        }
        response = null;
    }
}
