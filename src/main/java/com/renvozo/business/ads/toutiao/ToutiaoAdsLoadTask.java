/*
 * Supplies one Toutiao native ad for a position, either from data the Toutiao object already holds
 * or from a fresh SDK request, and reports the outcome to a Callback and to AdAnalytics. load
 * chooses the path. With held data it calls onSuccess at once and marks the request and config as
 * cache (data type 2) with network and material flagged as successful. Otherwise loadNativeAd
 * marks them as network (type 1), initializes the SDK and requests the ad, and the listener maps
 * the result to callback calls and analytics codes. setConfig must come before load for the config
 * to be marked.
 */
package com.renvozo.business.ads.toutiao;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.entities.server.AdErrorEntity;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.AbsRequest;
import com.renvozo.business.ads.utils.DeviceUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.List;

/**
 * DSP广告数据加载任务
 */
public class ToutiaoAdsLoadTask {
    private static final boolean DEBUG = LogUtils.DEBUG;
    private Context                   context;
    private ToutiaoProperties         properties;
    private TTAdNative                nativeAdLoader;
    private Callback                  callback;
    /**
     * Read inside the SDK listener to choose error code 21019; volatile so a value written on
     * another thread is seen there.
     */
    private volatile boolean          timedOut;//是否超时
    private AbsRequest request;
    private Toutiao toutiao;
    private ConfigInfo.Config config;
    private SyncLoadParams syncLoadParams;
    /**
     * When false, loadNativeAd drops the callback before requesting, so the result reaches only
     * analytics.
     */
    private boolean keepCallback;

    public ToutiaoAdsLoadTask(@NonNull Context context, Toutiao toutiao, @NonNull ToutiaoProperties properties, Callback callback,
                                  @Nullable AbsRequest request, boolean keepCallback, SyncLoadParams syncLoadParams) {
        this.context = context;
        this.toutiao = toutiao;
        this.properties = properties;
        this.callback = callback;
        this.request = request;
        this.keepCallback = keepCallback;
        timedOut = false;
        this.syncLoadParams = syncLoadParams;
    }

    public void load() {
        // The network path runs only when there is neither loaded data nor an available cache;
        // either one alone sends control to the cache branch.
        if (toutiao.getLoadData() == null && !toutiao.isCacheAvailable()) {
            loadNativeAd();
        } else {
            if (request != null) {
                request.setDataType(2); // 2为缓存
            }
            if (config != null) {
                config.setDataType(2);//2为缓存
            }
            // The held data is cast to ToutiaoAdsBean and delivered synchronously, inside load.
            if (callback != null) {
                if (config != null) {
                    config.setDataType(2);
                }
                callback.onSuccess((ToutiaoAdsBean) toutiao.getLoadData());
            }
            if (config != null) {
                //缓存的情况，都认为网络请求和物料加载成功
                config.setNetworkSuccessFlag(true);
                config.setMaterialSuccessFlag(true);
            }
            // 数据已经准备好了，不需要自己主动请求了
        }
    }


    private void loadNativeAd() {
        if (DEBUG) {
            LogUtils.i("ToutiaoAdsLoadTask",
                    "[execute] mNativeAD = " + nativeAdLoader + " mToutiaoProperties = " + properties + " mCallback = " + callback);
        }
        if (request != null) {
            request.setDataType(1); // 1为网络
        }
        if (config != null) {
            //网络为1
            config.setDataType(1);
        }
        // 网络
        if (nativeAdLoader == null) {
            // The nativeAdLoader null check means a task requests at most once; a repeated call
            // after a loader exists does nothing.
            if (!keepCallback && callback != null) {
                // 清除callback实例。
                callback = null;
            }
            // Taken before SDK init, so the duration reported to analytics includes initialization
            // time.
            final long startTime = System.currentTimeMillis();
            Toutiao.initToutiao(context, properties.appId);
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            // If the SDK still is not initialized, the request is abandoned with no callback and
            // no analytics report.
            if (ttAdManager == null) {
                if (DEBUG) {
                    LogUtils.d("ToutiaoAdsLoadTask", "execute() called toutiao no init");
                }
                return;
            }
            nativeAdLoader = ttAdManager.createAdNative(context);
            // Asks for a single ad with deep-link support and an accepted image size of 600 by
            // 257.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(properties.posId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 257)
                    .setNativeAdType(properties.adType)
                    .setAdCount(1)
                    .build();
            nativeAdLoader.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
                @Override
                public void onError(int i, String s) {

                    if (DEBUG) {
                        LogUtils.d("ToutiaoAdsLoadTask", "toutiao request data failed. i :" + i + " msg: " + s);
                    }
                    if (callback != null) {
                        // 加载toutiao数据失败
                        callback.onError(i);
                    }
                    AdErrorEntity errorEntity = new AdErrorEntity();
                    errorEntity.sdk_code = i;
                    errorEntity.sdk_msg = s;
                    // Failures are reported with code 21012, with the SDK's own code and message
                    // carried in the error entity.
                    AdAnalytics.reportAdAction(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "toutiao", startTime, properties.position, 21012,
                            null, errorEntity, syncLoadParams);

                }

                @Override
                public void onNativeAdLoad(List<TTNativeAd> list) {
                    if (DEBUG) {
                        LogUtils.d("ToutiaoAdsLoadTask", "toutiao request data successful. list: " + list);
                    }
                    // An empty list is still an SDK success, but the caller gets onError(-1).
                    if (list.size() > 0) {
                        ToutiaoAdsBean toutiaoAdsBean = new ToutiaoAdsBean();
                        // One ad is picked at an index from DeviceUtils.randomInt over the list
                        // size; with an ad count of 1 the list normally holds one entry.
                        toutiaoAdsBean.setNativeADDataRef(list.get(DeviceUtils.randomInt(list.size())));
                        toutiaoAdsBean.mTimeStamp = System.currentTimeMillis();
                        if (callback != null) {
                            // 加载Toutiao数据成功, 通知成功
                            callback.onSuccess(toutiaoAdsBean);
                        }
                    } else {
                        if (callback != null) {
                            // 加载Toutiao数据成功, 但是数据Bean是空
                            callback.onError(-1);
                        }
                    }

                    // The analytics code is chosen in priority order: an SDK timeout gives 21021,
                    // else the local timeout gives 21019, else 20000. For example, if both are
                    // true, 21021 is reported. This runs for both full and empty lists.
                    boolean haveSdkTimeOut = toutiao.isTimeout();
                    int errorCode = 20000;
                    if (haveSdkTimeOut) {
                        errorCode = 21021;
                    } else if (timedOut) {
                        //拉取时间超过设定时间
                        errorCode = 21019;
                    }
                    AdAnalytics.reportAdAction(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "toutiao", startTime, properties.position, errorCode, null, null, syncLoadParams);
                }
            });
        }
    }

    /**
     * Must be set before load; with no config, only the request and callback see the data type.
     */
    public void setConfig(ConfigInfo.Config config) {
        this.config = config;
    }


    /**
     * Only one of the two methods is called per load, and on the network path only if the callback
     * was kept.
     */
    public interface Callback {

        /**
         * 拉取到数据
         *
         * @param toutiaoAdsBean
         */
        void onSuccess(ToutiaoAdsBean toutiaoAdsBean);

        /**
         * 拉取失败
         */
        void onError(int errorCode);
    }
}
