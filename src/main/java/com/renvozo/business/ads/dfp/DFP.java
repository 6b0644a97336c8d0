/*
 * Adapts the DFP native-ad network to the CpmDsp bidding flow. buildRequest or the config supplies
 * a DfpRequest, and execute or render starts a DfpNativeAdRequest. The outcome of that load
 * arrives in DfpRenderListener, which reports success or failure through the ICpmCallback.
 * Rendering reads the ad from DfpMemoryCache under the unit id chosen by the exact DSP name, then
 * picks a layout generator from the request's ui type on the main thread; the generator's callback
 * posts RenderSuccessRunnable or RenderFailureRunnable. Before each load the app locale is kept in
 * one static field, and the listener writes it back into the application resources after every
 * completion or error.
 */
package com.renvozo.business.ads.dfp;

import android.content.res.Configuration;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import app.ui.toast.widget.ToastHelper;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.callback.LoadNextCallback;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.core.dsp.MtbDspRender;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.core.utils.SplashImageHelper;
import com.renvozo.business.ads.dfp.utils.StartupAdClient;
import com.renvozo.business.ads.dfp.callback.DfpDownloadCallback;
import com.renvozo.business.ads.dfp.data.DfpMemoryCache;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;
import com.renvozo.business.ads.dfp.download.DfpNativeAdRequest;
import com.renvozo.business.ads.dfp.generator.BaseDfpLayoutGenerator;
import com.renvozo.business.ads.dfp.generator.DfpBackgroundGenerator;
import com.renvozo.business.ads.dfp.generator.DfpBannerGenerator;
import com.renvozo.business.ads.dfp.generator.DfpGalleryGenerator;
import com.renvozo.business.ads.dfp.generator.DfpIconGenerator;
import com.renvozo.business.ads.dfp.generator.DfpInterstitialFullScreenGenerator;
import com.renvozo.business.ads.dfp.generator.DfpInterstitialGenerator;
import com.renvozo.business.ads.dfp.generator.DfpSplashGenerator;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;
import com.renvozo.business.ads.utils.XmlParserUtils;

import org.w3c.dom.Node;

import java.util.Arrays;
import java.util.Locale;

public class DFP extends CpmDsp implements GeneratorCallback {
    /**
     * Package-visible so the render runnables in this package can read the same flags.
     */
    static final boolean DEBUG = LogUtils.isEnabled;
    static final boolean DEBUG_TOAST = LogUtils.isToastEnabled;

    /**
     * buildRequest and render replace this. execute and prepareRender fall back to the config's
     * request when it is still null.
     */
    DfpRequest request;
    /**
     * Last render target passed to prepareRender. DfpRenderListener and RenderSuccessRunnable read
     * it later.
     */
    MtbDspRender dspData;
    private SyncLoadParams syncLoadParams;
    /**
     * Only the most recently created generator is kept, so destroy() reaches just that one.
     */
    private BaseDfpLayoutGenerator generator;
    private int count = 0;
    private MtbClickCallback clickCallback;
    /**
     * The latest load started by execute or render; destroy releases it.
     */
    private DfpNativeAdRequest dfpAdRequest;

    /**
     * 暂存用于重置手机语言
     */
    private static Locale languageLocale;

    public DFP() {
    }

    /**
     * Takes the request, click callback and sync-load params from the same Config it stores, so
     * execute works even if buildRequest is never called.
     */
    public DFP(ConfigInfo.Config mConfig, ICpmCallback cpmCallback) {
        super();
        this.mConfigInfo = mConfig.getConfigInfo();
        this.mConfig = mConfig;
        this.clickCallback = mConfig.getMtbClickCallback();
        this.mCpmCallback = cpmCallback;
        this.request = (DfpRequest) mConfig.getAbsRequest();
        syncLoadParams = mConfig.getSyncLoadParams();
    }

    /**
     * Preloading does nothing here; this class loads ads only from execute and render.
     */
    @Override
    public void preloadMainAds(String dspName, int position, String requestId) {

    }

    @Override
    public void preload(String adPositionId, DspNode node) {

    }

    @Override
    public void loadNext(String adPositionId, String requestId, LoadNextCallback loadNextCallback) {
        // Answers any non-null callback with -1 straight away; a null callback is ignored.
        if (loadNextCallback != null) {
            loadNextCallback.onLoadNext(-1);
        }
    }

    /**
     * Reads the unit ids and ui type from the node's bundle; the first non-empty value of each key
     * wins.
     */
    @Override
    public void buildRequest(String adPositionId, String requestId, DspNode node) {
        // A key absent from every bundle node stays null and reaches the builder as null. With a
        // null node or bundle, only the position id and the page id (the requestId) are set.
        String unitId = null, twUnitId = null, moUnitId = null, hkUnitId = null, uiType = null;
        if (node != null && node.bundle != null) {
            for (Node n : node.bundle) {
                unitId = XmlParserUtils.getXmlStringElement(n, "dfp_unit_id", unitId);
                twUnitId = XmlParserUtils.getXmlStringElement(n, "dfp_tw_unit_id", twUnitId);
                moUnitId = XmlParserUtils.getXmlStringElement(n, "dfp_mo_unit_id", moUnitId);
                hkUnitId = XmlParserUtils.getXmlStringElement(n, "dfp_hk_unit_id", hkUnitId);
                uiType = XmlParserUtils.getXmlStringElement(n, "ui_type", uiType);
            }
        }
        request = new DfpRequest.DfpRequestBuilder().withAdPositionId(adPositionId).withPageId(requestId)
                .withDfpUnitId(unitId).withDfpTwUnitId(twUnitId).withDfpMoUnitId(moUnitId).withDfpHkUnitId(hkUnitId)
                .withDfpUiType(uiType).build();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void execute() {
        // super.execute runs before anything DFP-specific.
        super.execute();
        // The locale is saved before the load so that DfpRenderListener restores this value when
        // the load ends.
        saveLanguage();
        if (request == null) {
            request = (DfpRequest) mConfig.getAbsRequest();
        }
        // The exact DSP name picks the unit id (dfp, dfp_tw, dfp_mo, dfp_hk) and names the reports.
        request.setDspExactName(mConfig.getDspName());
        // downloadEnabled is true here, so a completed ad can pass the install filter and warm
        // splash images; the listener built in render cannot.
        dfpAdRequest = new DfpNativeAdRequest(mConfig, request, new DfpRenderListener(this, true), clickCallback, syncLoadParams, 0);
        dfpAdRequest.load();
    }

    @Override
    public void layout(MtbDspRender data) {
        prepareRender(data);
    }

    @Override
    public void render(final MtbDspRender dspRender, DspRenderCallback renderCallback) {
        super.render(dspRender, renderCallback);
        // Without a config, a view request or a base layout, the method reports onDspRenderFailed
        // and returns before any load starts.
        if (mConfig == null || dspRender.getMtbViewRequest() == null || dspRender.getMtbBaseLayout() == null) {
            if (DEBUG) {
                LogUtils.w("DFPTAG", "[render] config, request or base layout is null");
            }
            onDspRenderFailed();
            return;
        }
        saveLanguage();
        // The view request carried by dspRender replaces any request built earlier, and it gets
        // the exact DSP name before loading.
        request = (DfpRequest) dspRender.getMtbViewRequest();
        request.setDspExactName(mConfig.getDspName());
        dfpAdRequest = new DfpNativeAdRequest(mConfig, request, new DfpRenderListener(this), clickCallback, syncLoadParams, 0);
        dfpAdRequest.load();
        // prepareRender runs right after load() is called and reads whatever DfpMemoryCache holds
        // for the unit id at that moment.
        prepareRender(dspRender);
    }

    /**
     * Renders the cached ad of this DSP's unit id on the main thread.
     */
    private void prepareRender(MtbDspRender dspRender) {
        dspData = dspRender;
        dspRender.getMtbBaseLayout().setAdJson("dfp");
        if (request == null) {
            request = (DfpRequest) mConfig.getAbsRequest();
        }
        DfpInfoBean bean = new DfpInfoBean();
        // The cache key is request.getUnitIdByDsp(), so the exact DSP name must already be set, as
        // execute, render and isCacheAvailable do.
        bean.dfpNativeAd = DfpMemoryCache.getInstance().getNativeAd(request.getUnitIdByDsp(), mConfig);
        // Generators run on the main thread. When already on it, renderDfpView is called directly;
        // otherwise the same ui type, render and bean are wrapped in MainThreadRenderRunnable.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            renderDfpView(request.getDfpUiType(), dspRender, bean);
        } else {
            UIUtils.runOnMainThread(new MainThreadRenderRunnable(this, request.getDfpUiType(), dspRender, bean));
        }
    }

    /**
     * The locale goes into a static field, so all DFP instances share one saved locale and the
     * latest successful call wins. On an exception the previous value stays.
     */
    private static void saveLanguage() {
        try {
            languageLocale = GlobalAdConfig.getApplication().getResources().getConfiguration().locale;
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d("DFPTAG", "saveLanguage() e :" + e.toString());
            }
        }
    }

    /**
     * A startup-position ad warms the splash image cache with its image and logo.
     */
    void onAdFiltered(NativeContentAd nativeContentAd) {
        // The large image URL comes first in the list and the logo URL second.
        SplashImageHelper.getInstance().loadDfpBitmaps(mConfig, Arrays.asList(
                StartupAdClient.getLargeImageUrl(nativeContentAd), StartupAdClient.getLogoUrl(nativeContentAd)));
    }

    /**
     * Maps the request's ui_type string to one generator. ui_type_banner is built by
     * DfpBannerGenerator and ui_type_gallery by DfpGalleryGenerator. uiType must be non-null,
     * because a switch on a null String throws NullPointerException. An unknown value creates no
     * generator, so this call never reaches onGeneratorSuccess or onGeneratorFail.
     */
    final void renderDfpView(String uiType, MtbDspRender dspRender, DfpInfoBean bean) {
        switch (uiType) {
            case "ui_type_splash":
                if (DEBUG) {
                    LogUtils.d("DFPTAG", "[DFP] generatorDFPViewByUiType(): uiType = ui_type_splash");
                }
                createSplashGenerator(dspRender, bean);
                break;
            case "ui_type_icon":
                if (DEBUG) {
                    LogUtils.d("DFPTAG", "[DFP] generatorDFPViewByUiType(): uiType = ui_type_icon");
                }
                createIconGenerator(dspRender, bean);
                break;
            case "ui_type_background_screen":
                if (DEBUG) {
                    LogUtils.d("DFPTAG", "[DFP] generatorDFPViewByUiType(): uiType = ui_type_background_screen");
                }
                createBackgroundGenerator(dspRender, bean);
                break;
            case "ui_type_banner":
                if (DEBUG) {
                    LogUtils.d("DFPTAG", "[DFP] generatorDFPViewByUiType(): uiType = ui_type_banner");
                }
                createShareSaveGenerator(dspRender, bean);
                break;
            case "ui_type_gallery":
                if (DEBUG) {
                    LogUtils.d("DFPTAG", "[DFP] generatorDFPViewByUiType(): uiType = ui_type_gallery");
                }
                createImagePicGenerator(dspRender, bean);
                break;
            case "ui_type_interstitial":
                if (DEBUG) {
                    LogUtils.d("DFPTAG", "[DFP] generatorDFPViewByUiType(): uiType = ui_type_interstitial");
                }
                createInterstitialGenerator(dspRender, bean);
                break;
            case "ui_type_interstitial_full_screen":
                if (DEBUG) {
                    LogUtils.d("DFPTAG", "[DFP] generatorDFPViewByUiType(): uiType = ui_type_interstitial_full_screen");
                }
                createInterstitialFullScreenGenerator(dspRender, bean);
                break;
            default:
                if (DEBUG) {
                    ToastHelper.makeText(GlobalAdConfig.getApplication(), "广告配置的ui_type错误", Toast.LENGTH_SHORT).show();
                }
                if (DEBUG) {
                    LogUtils.w("DFPTAG", "[renderDfpView] 未知UiType，无法渲染！ uiType : " + uiType);
                }
                break;
        }
    }

    /**
     * Each create method replaces generator with a new one built from the same config, request,
     * render target and bean. It then calls generate(this), so the result comes back through
     * onGeneratorSuccess or onGeneratorFail.
     */
    private void createIconGenerator(MtbDspRender data, DfpInfoBean bean) {
        if (DEBUG) {
            LogUtils.d("DFPTAG", "[onCreateIconGenerator] START.");
        }
        generator = new DfpIconGenerator(mConfig, request, data,bean);
        generator.generate(this);
        if (DEBUG) {
            LogUtils.d("DFPTAG", "[onCreateIconGenerator] END.");
        }
    }

    private void createSplashGenerator(MtbDspRender data, DfpInfoBean bean) {
        if (DEBUG) {
            LogUtils.d("DFPTAG", "[onCreateSplashGenerator] START.");
        }
        generator = new DfpSplashGenerator(mConfig, request, data,bean);
        generator.generate(this);
        if (DEBUG) {
            LogUtils.d("DFPTAG", "[onCreateSplashGenerator] END.");
        }
    }

    private void createBackgroundGenerator(MtbDspRender data, DfpInfoBean bean) {
        if (DEBUG) {
            LogUtils.d("DFPTAG", "[onCreateBackgroundGenerator] START.");
        }
        generator = new DfpBackgroundGenerator(mConfig, request, data,bean);
        generator.generate(this);
        if (DEBUG) {
            LogUtils.d("DFPTAG", "[onCreateBackgroundGenerator] END.");
        }
    }

    private void createShareSaveGenerator(MtbDspRender data, DfpInfoBean bean) {
        if (DEBUG) {
            LogUtils.d("DFPTAG", "[onCreateShareSaveGenerator] START.");
        }
        generator = new DfpBannerGenerator(mConfig, request, data,bean);
        generator.generate(this);
        if (DEBUG) {
            LogUtils.d("DFPTAG", "[onCreateShareSaveGenerator] END.");
        }
    }

    private void createImagePicGenerator(MtbDspRender data, DfpInfoBean bean) {
        if (DEBUG) {
            LogUtils.d("DFPTAG", "[onCreateImagePicGenerator] START.");
        }
        generator = new DfpGalleryGenerator(mConfig, request, data,bean);
        generator.generate(this);
        if (DEBUG) {
            LogUtils.d("DFPTAG", "[onCreateImagePicGenerator] END.");
        }
    }

    private void createInterstitialGenerator(MtbDspRender data, DfpInfoBean bean) {
        if (DEBUG) {
            LogUtils.d("DFPTAG", "[onCreateInterstitialGenerator] START.");
        }
        generator = new DfpInterstitialGenerator(mConfig, request, data,bean);
        generator.generate(this);
        if (DEBUG) {
            LogUtils.d("DFPTAG", "[onCreateInterstitialGenerator] END.");
        }
    }

    private void createInterstitialFullScreenGenerator(MtbDspRender data, DfpInfoBean bean) {
        if (DEBUG) {
            LogUtils.d("DFPTAG", "[DFP] onCreateInterstitialFullScreenGenerator(): START");
        }
        generator = new DfpInterstitialFullScreenGenerator(mConfig, request, data,bean);
        generator.generate(this);
        if (DEBUG) {
            LogUtils.d("DFPTAG", "[DFP] onCreateInterstitialFullScreenGenerator(): END");
        }
    }

    @Override
    public void onGeneratorSuccess() {
        // The generator's success is handed to UIUtils.runOnMainThread, and RenderSuccessRunnable
        // then reports render success and finish.
        UIUtils.runOnMainThread(new RenderSuccessRunnable(this));
    }

    @Override
    public void onGeneratorFail() {
        // Reached from generators and also from DfpRenderListener.onDfpError. Either way, failure
        // and finish are reported through RenderFailureRunnable.
        UIUtils.runOnMainThread(new RenderFailureRunnable(this));
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
    }

    @Override
    public void clear() {
        super.clear();
        // clear also runs destroy, so the pending load and the generator are released.
        destroy();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Either field stays null if no load was started or no ui type matched, hence the checks.
        if (dfpAdRequest != null) {
            dfpAdRequest.release();
        }
        if (generator != null) {
            generator.destroy();
        }
    }

    @Override
    public boolean isCacheAvailable() {
        // The exact name is set first because the unit id used as the cache key depends on it.
        // request must be non-null here, since this method has no config fallback.
        request.setDspExactName(mConfig.getDspName());
        return DfpMemoryCache.getInstance().isCached(request.getUnitIdByDsp(), mConfig);
    }

    @Override
    public boolean isCacheOwnLoaded() {
        return true;
    }

    @Override
    public AbsRequest getStartupRequest(String adPositionId) {
        // Startup positions get their request from StartupAdClient instead of buildRequest.
        return StartupAdClient.buildRequest(adPositionId);
    }

    @Override
    public AbsRequest getRequest() {
        return request;
    }

    /**
     * 重置手机语言
     */
    public static void setLanguageWithMtxx() {
        if (DEBUG) {
            LogUtils.d("DFPTAG", "setLanguageWithMtxx() locale " + languageLocale);
        }
        try {
            // Writes the locale kept by saveLanguage into the live Configuration and pushes it
            // through updateConfiguration with the current display metrics. languageLocale is null
            // until saveLanguage first succeeds. Any exception is only logged.
            Configuration currentConfig = GlobalAdConfig.getApplication().getResources().getConfiguration();
            currentConfig.locale = languageLocale;

            DisplayMetrics metrics = GlobalAdConfig.getApplication().getResources().getDisplayMetrics();
            GlobalAdConfig.getApplication().getResources().updateConfiguration(currentConfig, metrics);
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d("DFPTAG", "setLanguageWithMtxx() e :" + e.toString());
            }
        }
    }
    /**
     * Receives the DFP download outcome for one DFP instance. The one-argument constructor leaves
     * downloadEnabled false, which turns off the install filter in onDfpComplete.
     */
    private static class DfpRenderListener implements DfpDownloadCallback {
        /**
         * Checked for null in both outcomes before any field of the DFP is touched.
         */
        private DFP dfp;
        private boolean downloadEnabled = false;

        DfpRenderListener(DFP dfp) {
            this(dfp, false);
        }

        DfpRenderListener(DFP dfp, boolean downloadEnabled) {
            this.dfp = dfp;
            this.downloadEnabled = downloadEnabled;
        }

        @Override
        public void onDfpStart() {
            if (DEBUG) {
                LogUtils.d("DFPTAG", "[dfp][render] onDfpStart");
            }
        }

        @Override
        public void onDfpError(int errorCode, String errorMessage) {
            if (DEBUG) {
                LogUtils.d("DFPTAG", "[dfp][render] onDfpError");
            }
            if (dfp != null) {
                if (DEBUG) {
                    LogUtils.d("DFPTAG", "[dfp][render] onDfpError dfp not null.");
                }
                // The failure flag is set whenever the instance exists. onFailure is sent only
                // while the DSP is running, and sending it marks the DSP finished. onGeneratorFail
                // runs either way, so the render side always learns of the error.
                dfp.mConfig.setMaterialSuccessFlag(false);
                if(dfp.mCpmCallback != null && dfp.isRunning()) {
                    dfp.isFinished = true;
                    dfp.mCpmCallback.onFailure(dfp.mConfig,errorCode);
                }
                dfp.onGeneratorFail();
            } else {
                if (DEBUG) {
                    LogUtils.w("DFPTAG", "[dfp][render] onDfpError, DFP is null");
                }
            }
            // The saved locale is restored on every error, with or without a DFP instance.
            setLanguageWithMtxx();
        }

        @Override
        public void onDfpComplete(NativeContentAd nativeContentAd) {
            if (DEBUG) {
                LogUtils.d("DFPTAG", "[dfp][render] onDfpComplete");
            }
            if (dfp != null) {
                if (dfp.mCpmCallback != null) {
                    try {
                        // onAdDataSuccess is sent on every completion, before the finished and
                        // running checks. An exception from it is swallowed so the rest still
                        // runs.
                        dfp.mCpmCallback.onAdDataSuccess(dfp.mConfig);
                    } catch (Exception e) {
                        if (DEBUG) {
                            LogUtils.d("DFPTAG", "onDfpComplete() called with: e = [" + e.toString() + "]");
                        }
                    }
                }
                if (DEBUG) {
                    LogUtils.d("DFPTAG", "[dfp][render] onDfpComplete, dfp not null, \nisFinished : " + dfp.isFinished + "\nisTimeout : " + dfp.isTimeout());
                }
                // A completion counts only while the DSP is running and not yet finished.
                // isFinished is set first, so a second onDfpComplete skips this block. The data
                // type 1 is written to the load params, the config and the request alike.
                if (!dfp.isFinished) {
                    if (DEBUG) {
                        LogUtils.d("DFPTAG", "[dfp][render] onDfpComplete, not finished, isTimeout : " + dfp.isTimeout());
                    }
                    if (dfp.isRunning()) {
                        dfp.isFinished = true;
                        if (dfp.dspData != null && dfp.dspData.getAdLoadParams() != null) {
                            dfp.dspData.getAdLoadParams().setDataType(1);
                        }
                        dfp.mConfig.setDataType(1);
                        dfp.request.setDataType(1);
                        // The install filter applies only to listeners built with downloadEnabled
                        // true, as in execute, and only when InstallFilterHelper.isFiltered
                        // accepts the ad position.
                        if (downloadEnabled && InstallFilterHelper.isFiltered(dfp.mConfig.getConfigInfo().getAdPositionId())) {
                            if (DEBUG) {
                                LogUtils.d("DFPTAG", "[DfpDownloadCallbackImp] onDfpComplete()");
                            }
                            dfp.onAdFiltered(nativeContentAd);
                        }
                        dfp.mConfig.setMaterialSuccessFlag(true);
                        if (dfp.mCpmCallback != null) {
                            dfp.mCpmCallback.onSuccess(dfp.mConfig);
                        }
                    }
                }
            } else {
                if (DEBUG) {
                    LogUtils.w("DFPTAG", "[dfp][render] onDfpComplete, DFP is null");
                }
            }
            // The saved locale is restored after every completion, counted or not.
            setLanguageWithMtxx();
        }
    }
}
