/*
 * Chooses between delivering already-loaded or cached data and making a network request, and marks
 * the request and the optional config with the data source (1 for network, 2 for cache). load()
 * makes that choice, and execute() then picks between the two request paths. On either path the
 * SDK object and its listener are built lazily and kept on the task, and the listener hands
 * results to the stored callback and reports the load with the position and syncLoadParams. The
 * express path succeeds only after render(); the unified path succeeds straight from onADLoaded.
 * setConfig has to come before load() for config flags to be written.
 */
package com.renvozo.business.ads.tencent;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.entities.server.AdErrorEntity;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.utils.DeviceUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Loads one Tencent ad for a position, either from the Tencent holder's loaded data or cache, or
 * over the network. Only the interstitial and icon ui types use the unified native API; every other type
 * uses the express API. Results go to LoadCallback, and each network outcome is reported to
 * AdAnalytics under "gdt".
 */
public class TencentAdsLoadTask {
    private static final String TAG = "TencentAdsLoadTask";

    /**
     * Fixed when this class initializes; most log calls in the task are gated on it.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 保存对应的请求回调引用
     */
    private AbsRequest dspCallback;

    /**
     * onLoadSuccess receives a bean from cache, a rendered express view or picked unified data.
     * onLoadFailed receives the SDK error code, or -1 for an empty ad list or a failed render.
     */
    public interface LoadCallback {
        void onLoadSuccess(TencentAdsBean data);

        void onLoadFailed(int code);
    }

    private Context context;
    private Tencent tencent;
    private TencentProperties properties;
    private LoadCallback callback;

    /**
     * Built on the first express-path load and kept, so later loads on this task reuse the same
     * SDK object and listener.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * Built on the first unified-path load and kept in the same way as nativeExpressAD.
     */
    private NativeUnifiedAD nativeUnifiedAD;

    private boolean keepCallback; // 为true时不置空回调
    private ConfigInfo.Config config;

    /**
     * Only stores its arguments; no loading happens until load() is called.
     */
    public TencentAdsLoadTask(@NonNull Context context, Tencent tencent, @NonNull TencentProperties properties, LoadCallback callback,
                              @Nullable AbsRequest dspCallback, boolean keepCallback, SyncLoadParams params) {
        this.context = context;
        this.tencent = tencent;
        this.properties = properties;
        this.callback = callback;
        this.dspCallback = dspCallback;

        this.keepCallback = keepCallback;
        this.syncLoadParams = params;

        // A new task starts not cancelled; the flag is read only when choosing the load report
        // code.
        this.cancelled = false;
    }

    /**
     * Builds a debug summary such as "title:T,desc:D,patternType:P" from the view's bound data.
     * Video info is appended only for native video ads, and it returns null when no data is bound.
     */
    private String describeAdView(NativeExpressADView expressADView) {
        AdData adData = expressADView.getBoundData();
        if (adData != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("title:").append(adData.getTitle()).append(",");
            stringBuilder.append("desc:").append(adData.getDesc()).append(",");
            stringBuilder.append("patternType:").append(adData.getAdPatternType());
            if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                stringBuilder.append(", video info: ").append(describeVideoPlayer(adData.getProperty(AdData.VideoPlayer.class)));
            }
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Formats the player as "{state:..,duration:..,position:..}", or returns null when the ad has
     * no video player property.
     */
    private String describeVideoPlayer(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{");
            stringBuilder.append("state:").append(videoPlayer.getVideoState()).append(",");
            stringBuilder.append("duration:").append(videoPlayer.getDuration()).append(",");
            stringBuilder.append("position:").append(videoPlayer.getCurrentPosition());
            stringBuilder.append("}");
            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * Network path: the request and config are marked as type 1 before any SDK call. Interstitial
     * and icon ui types go to the unified API, and anything else goes to the express API,
     * including a null uiType, since equals on a literal is false for null.
     */
    private void execute() {
        if (DEBUG) {
            LogUtils.info(TAG, "[execute] mNativeExpressAD = " + nativeExpressAD + " mTencenProperties = "
                + properties + " mCallback = " + callback);
        }

        // 1：网络数据
        if (this.dspCallback != null) {
            this.dspCallback.setDataType(1);
        }
        if (this.config != null) {
            this.config.setDataType(1);
        }

        if ("ui_type_interstitial".equals(properties.uiType) || "ui_type_icon".equals(properties.uiType)) {
            executeInterstitial();
        } else {
            executeNonInterstitialAd();
        }
    }

    /**
     * Passed through unchanged to every analytics report and click report made by this task.
     */
    private SyncLoadParams syncLoadParams;
    /**
     * Volatile so SDK listener code sees the latest write. When no timeout was seen, true turns
     * the load report into code 21019.
     */
    private volatile boolean cancelled;

    /**
     * 执行非插屏广告,feed&banner
     */
    private void executeNonInterstitialAd() {
        if (DEBUG) {
            LogUtils.debug(TAG, "executeNonInterstitialAd() called");
        }
        // startTime is captured when the SDK object is built here, and the listener keeps using
        // that value for every later report from it.
        if (nativeExpressAD == null) {
            // Unless keepCallback is set, the LoadCallback is dropped here, before any SDK result
            // arrives. The listener's null checks then skip delivery and only the analytics
            // reports go out.
            if (!keepCallback && callback != null) {
                callback = null;
            }
            final long startTime = System.currentTimeMillis();
            // Requests a full-width ad with automatic height for the configured app and position
            // ids.
            nativeExpressAD = new NativeExpressAD(context, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ADSize.AUTO_HEIGHT),
                    properties.appId, properties.posId,
                    new NativeExpressAD.NativeExpressADListener() {
                        @Override
                        public void onNoAD(AdError adError) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "[execute-onNoAD] " + adError.getErrorCode());
                            }
                            if (callback != null) {
                                callback.onLoadFailed(adError.getErrorCode());
                            }
                            // 上报错误统计
                            AdErrorEntity adError1 = new AdErrorEntity();
                            adError1.sdk_code = adError.getErrorCode();
                            adError1.sdk_msg = adError.getErrorMsg();
                            AdAnalytics.report(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "gdt", startTime,
                                    properties.position, 21012,
                                    null, adError1, syncLoadParams);
                        }

                        @Override
                        public void onADLoaded(List<NativeExpressADView> list) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "[execute-onADLoaded] " + list);
                            }
                            if (list.size() > 0) {
                                // The view held from an earlier load is destroyed before being
                                // replaced, so the task keeps at most one express view.
                                if (nativeExpressADView != null) {
                                    nativeExpressADView.destroy();
                                }
                                nativeExpressADView = list.get(0);
                                if (DEBUG) {
                                    LogUtils.info(TAG, "onADLoaded, video info: " + describeAdView(nativeExpressADView));
                                }
                                AdData adData = nativeExpressADView.getBoundData();
                                // The media listener, which only logs playback, is attached just
                                // for native video ads with bound data.
                                if (adData != null && adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                                    nativeExpressADView.setMediaListener(mediaListener);
                                }
                                nativeExpressADView.render();
                            } else {
                                if (callback != null) {
                                    callback.onLoadFailed(-1);
                                }
                            }
                            // 本地超时检查
                            boolean isTimeout = tencent.isTimeout();

                            AdAnalytics.report(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "gdt", startTime,
                                    properties.position, isTimeout ? 21021 : cancelled ? 21019 : 20000, null, null, syncLoadParams);
                        }

                        @Override
                        public void onRenderFail(NativeExpressADView nativeExpressADView) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "onRenderFail() called with: nativeExpressADView = [" + nativeExpressADView + "]");
                            }
                            LogUtils.debug(TAG, "" + nativeExpressADView.getWidth() + ", " + nativeExpressADView.getMeasuredWidth());
                            if (callback != null) {
                                callback.onLoadFailed(-1);
                            }
                            // 上报错误统计
                            AdAnalytics.report(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "gdt", startTime,
                                    properties.position, 41001, null, null, syncLoadParams);
                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "onRenderSuccess() called with: nativeExpressADView = [" + nativeExpressADView + "]");
                            }

                            TencentAdsBean tencentAdsBean = new TencentAdsBean();
                            tencentAdsBean.setNativeExpressADView(nativeExpressADView);
                            tencentAdsBean.mTimeStamp = System.currentTimeMillis();
                            if (callback != null) {
                                callback.onLoadSuccess(tencentAdsBean);
                            }
                        }

                        @Override
                        public void onADExposure(NativeExpressADView nativeExpressADView) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "onADExposure() called with: nativeExpressADView = [" + nativeExpressADView + "]");
                            }
                        }


                        @Override
                        public void onADClicked(NativeExpressADView nativeExpressADView) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "onADClicked() called with: nativeExpressADView = [" + nativeExpressADView + "]");
                            }
                            TencentAdsReporter.report(dspCallback, syncLoadParams);
                        }

                        @Override
                        public void onADClosed(NativeExpressADView nativeExpressADView) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "onADClosed() called with: nativeExpressADView = [" + nativeExpressADView + "]");
                            }
                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "onADLeftApplication() called with: nativeExpressADView = [" + nativeExpressADView + "]");
                            }
                        }

                        @Override
                        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "onADOpenOverlay() called with: nativeExpressADView = [" + nativeExpressADView + "]");
                            }
                        }

                        @Override
                        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "onADCloseOverlay() called with: nativeExpressADView = [" + nativeExpressADView + "]");
                            }
                        }
                    });
        }
        // 请求 1 条广告
        nativeExpressAD.loadAD(1);
    }


    /**
     * 插屏广告会调用NativeUnifiedADData#setNativeAdEventListener()，
     */
    private void executeInterstitial() {
        if (DEBUG) {
            LogUtils.debug(TAG, "executeNonInterstitialAd2() called");
        }

        if (nativeUnifiedAD == null) {
            if (!keepCallback && callback != null) {
                callback = null;
            }
            final long startTime = System.currentTimeMillis();
            nativeUnifiedAD = new NativeUnifiedAD(context, properties.appId, properties.posId, new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "onADLoaded() called with: list = [" + list + "]");
                    }
                    if (list.size() > 0) {
                        // 1、随机选择返回广告
                        nativeUnifiedADData = list.get(DeviceUtils.randomInt(list.size()));

                        // 2、设置mNativeUnifiedADData 监听
                        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                            @Override
                            public void onADExposed() {
                                if (DEBUG) {
                                    LogUtils.debug(TAG, "onADExposed() called");
                                }
                            }

                            @Override
                            public void onADClicked() {
                                if (DEBUG) {
                                    LogUtils.debug(TAG, "onADClicked() called");
                                }
                                TencentAdsReporter.report(dspCallback, syncLoadParams);
                            }

                            @Override
                            public void onADError(AdError adError) {
                                if (DEBUG) {
                                    LogUtils.debug(TAG, "onADError() called with: adError = [" + adError.getErrorCode() + "]" + ", " + adError.getErrorMsg());
                                }
                            }

                            @Override
                            public void onADStatusChanged() {
                                if (DEBUG) {
                                    LogUtils.debug(TAG, "onADStatusChanged() called");
                                }
                            }
                        });

                        // 3、回调
                        TencentAdsBean tencentAdsBean = new TencentAdsBean();
                        tencentAdsBean.setNativeUnifiedADData(nativeUnifiedADData);
                        tencentAdsBean.mTimeStamp = System.currentTimeMillis();
                        if (callback != null) {
                            callback.onLoadSuccess(tencentAdsBean);
                        }
                    } else {

                        if (callback != null) {
                            callback.onLoadFailed(-1);
                        }
                    }
                    // Same code choice as the express path: 21021 on timeout, else 21019 when
                    // cancelled, else 20000, and sent for empty lists as well.
                    boolean isTimeout = tencent.isTimeout();
                    AdAnalytics.report(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "gdt", startTime,
                            properties.position, isTimeout ? 21021 : cancelled ? 21019 : 20000, null, null, syncLoadParams);
                }

                @Override
                public void onNoAD(AdError adError) {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "onNoAD() called with: adError = [" + adError.getErrorCode() + "]");
                    }
                    if (callback != null) {
                        callback.onLoadFailed(adError.getErrorCode());
                    }
                    // 上报错误统计
                    AdErrorEntity adError1 = new AdErrorEntity();
                    adError1.sdk_code = adError.getErrorCode();
                    adError1.sdk_msg = adError.getErrorMsg();
                    AdAnalytics.report(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "gdt", startTime,
                            properties.position, 21012,
                            null, adError1, syncLoadParams);
                }
            });
        }
        // 请求 1 条广告
        nativeUnifiedAD.loadData(1);
    }


    /**
     * 没有加载数据且缓存不可用时请求网络，否则使用缓存
     */
    public void load() {
        // On the cache path, tencent.getLoadData() is cast to TencentAdsBean and passed to the
        // callback. The network and material success flags are set on config, with no SDK request
        // and no load report.
        if (tencent.getLoadData() != null || tencent.isCacheAvailable()) {
            // 缓存，2：缓存数据
            if (dspCallback != null) {
                dspCallback.setDataType(2);
            }
            if (this.config != null) {
                this.config.setDataType(2);
            }
            if (callback != null) {
                if (this.config != null) {
                    this.config.setDataType(2);
                }
                // 缓存可用
                callback.onLoadSuccess((TencentAdsBean) tencent.getLoadData());
            }
            if (this.config != null) {
                this.config.setNetworkSuccessFlag(true);
                this.config.setMaterialSuccessFlag(true);
            }

        } else {
            execute();
        }

    }

    /**
     * Unified data picked by the latest unified load, replaced on each non-empty result.
     */
    private NativeUnifiedADData nativeUnifiedADData;

    /**
     * Express view from the latest non-empty express load; it is destroyed when a newer list
     * arrives.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Shared by every express view this task loads. Each callback only writes an info log, some
     * with player state from describeVideoPlayer.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            LogUtils.info(TAG, "onVideoInit: "
                + describeVideoPlayer(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            LogUtils.info(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            LogUtils.info(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            LogUtils.info(TAG, "onVideoStart: "
                + describeVideoPlayer(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            LogUtils.info(TAG, "onVideoPause: "
                + describeVideoPlayer(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            LogUtils.info(TAG, "onVideoComplete: "
                + describeVideoPlayer(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            LogUtils.info(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            LogUtils.info(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            LogUtils.info(TAG, "onVideoPageClose");
        }
    };

    /**
     * A null config makes load() and execute() skip the data-type and success-flag writes.
     */
    public void setConfig(ConfigInfo.Config config) {
        this.config = config;
    }
}
