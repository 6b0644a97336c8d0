/*
 * Loads an ad for one position while the device is online. load first tries to serve a stored
 * prefetch, and only when that does not settle the request does it walk the position's ad_idx
 * candidates. Each accepted candidate leads to a CPM request in requestSdk, the custom path in
 * handleMtdzAd, a locally cached ad, or a network sync_load in requestSyncLoad, and a sync_load
 * response can route back into requestSdk. One shared SyncLoadParams is mutated along the way
 * (ids, data type, pathway, order), and results reach the session through the callback field, with
 * fetchAsyncLoad run after many of the outcomes.
 */
package com.renvozo.business.ads.core.agent.syncload;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.analytics.common.AnalyticsCommon;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.ResultCallback;
import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.agent.asyncload.AsyncLoadManager;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.SyncLoadApiBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmAd;
import com.renvozo.business.ads.core.cpm.CpmManager;
import com.renvozo.business.ads.core.cpm.CpmSdkAd;
import com.renvozo.business.ads.core.cpm.cache.MemCache;
import com.renvozo.business.ads.core.cpm.callback.CpmCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.db.AdData;
import com.renvozo.business.ads.core.db.AdDataManager;
import com.renvozo.business.ads.core.dsp.adconfig.AdConfigAgent;
import com.renvozo.business.ads.core.leaks.LeakRecord;
import com.renvozo.business.ads.core.leaks.LeakRecords;
import com.renvozo.business.ads.core.material.MaterialCallback;
import com.renvozo.business.ads.core.utils.AdIdxFilter;
import com.renvozo.business.ads.core.utils.InstallFilterHelper;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.JsonResolver;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.UIUtils;

import java.util.concurrent.TimeUnit;

/**
 * 在网络连接的情况下的广告加载处理
 *
 * @see #load()
 */
public class NetConnectedAdProcessor extends AbsAdProcessor {

    private static final String TAG = "NetConnectedAdProcessor";

    /**
     * Read once when the class is initialized, so a later change to LogUtils.isEnabled does not
     * switch the logging and LeakRecords entries in this class on or off.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Set only on the CpmAd path in requestSdk. The other CPM success paths pass whatever it
     * already holds, which is null if it was never set.
     */
    private CpmAd cpmTask;

    /**
     * Gives every processor its own new AdIdxList. Nothing is loaded until load is called.
     */
    public NetConnectedAdProcessor(SyncLoadParams params, SyncLoadSessionCallback callback, MtbClickCallback clickCallback) {
        super(params, new AdIdxList(), callback, clickCallback);
        if (DEBUG) {
            LogUtils.d(TAG, "NetConnectedAdProcessor(SyncLoadParams adLoadParams)");
        }
    }

    /**
     * Renders a prefetched SDK ad through the session callback. Both render outcomes remove the
     * position's CPM cache entry, so a later load does not find the consumed result, and both
     * continue with fetchAsyncLoad. Only success logs an impression, and only failure reports
     * onCpmRenderFailed.
     */
    private void displayPrefetch3rdCpm(final SyncLoadParams params, String dspName) {
        final String adPositionId = params.getAdPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd displayPrefetch3rdCpm, adPositionId = " + adPositionId + ", priority = " + dspName);
        }
        //预拉取 解析 渲染
        hitCpmCache(params, dspName, new CpmCallback() {
            @Override
            public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule bestSchedule) {
                if (DEBUG) {
                    LogUtils.d(TAG, "displayPrefetch3rdCpm onCpmRenderSuccess()");
                }
                AdAnalytics.logImpression(params, null);
                CpmManager.getInstance().removeCache(adPositionId);
                fetchAsyncLoad();
            }

            @Override
            public void onCpmRenderFailure() {
                if (DEBUG) {
                    LogUtils.d(TAG, "displayPrefetch3rdCpm onCpmRenderFailure()");
                }
                CpmManager.getInstance().removeCache(adPositionId);
                callback.onCpmRenderFailed(params);
                fetchAsyncLoad();
            }
        });
    }

    /**
     * The listener is handed only to callback.onCpmCacheHitSuccess, so with a null callback
     * neither render method runs and the paths that end in fetchAsyncLoad are never reached.
     * getAdIdxBean() must be non-null, because concurrent_num is read from it unconditionally.
     */
    private void hitCpmCache(SyncLoadParams adLoadParams, String priority, ICpmListener cpmListener) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onCpmCacheHitSuccess, adPositionId = " + adLoadParams.getAdPositionId());
        }
        if (callback != null) {
            callback.onCpmCacheHitSuccess(adLoadParams, adLoadParams.getAdIdxBean().concurrent_num, adLoadParams.getAdPositionId(), priority, null, cpmListener);
        }
    }

    /**
     * 展示 adPositionId 对应的 prefetch
     */
    private boolean displayPrefetch(PrefetchInfo prefetchInfo, String uuId) {
        // Turns the stored prefetch params into a display request. The flag is cleared, the
        // current uuId is taken over, and data type 6 plus the stored ad and idea ids are set. SDK
        // ads return true at once because their render result arrives later. For other ads the
        // result of returnCacheAdData decides.
        SyncLoadParams adLoadParams = prefetchInfo.getAdLoadParams();
        String adPositionId = adLoadParams.getAdPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd displayPrefetch adPositionId : " + adPositionId + " , adid = " + prefetchInfo.getAdId() + " ideaid = " + prefetchInfo.getAdIdeaId());
        }
        AdIdxBean adIdxBean = prefetchInfo.getAdIdxBean();
        // Without clearing the flag, the params would still describe the earlier prefetch, and
        // code reading isPrefetch would treat this display as another prefetch.
        adLoadParams.setPrefetch(false);
        adLoadParams.setUUId(uuId);
        adLoadParams.setDataType(6);
        adLoadParams.setAdId(prefetchInfo.getAdId());
        adLoadParams.setAdIdeaId(prefetchInfo.getAdIdeaId());

        // Answers true before rendering finishes, so load stops here even if onCpmRenderFailure
        // follows.
        if (adLoadParams.isSdkAd()) {
            displayPrefetch3rdCpm(adLoadParams, prefetchInfo.getDspName());
            return true;
        }

        return returnCacheAdData(adLoadParams, adIdxBean);
    }

    /**
     * Only checks age. Content validity is decided separately by isPrefetchDataExpired.
     */
    private boolean isPrefetchExpired(String adPositionId, PrefetchInfo prefetchInfo) {
        if (DEBUG) {
            LogUtils.d(TAG, "isPrefetchExpired, 第二次 prefetch, prefetchInfo.lastTime = [" + prefetchInfo.getLastTime() + "], adPositionId = [" + adPositionId + "]");
        }
        long lastTime = prefetchInfo.getLastTime();
        // A strict comparison against 300000 ms. A prefetch made 6 minutes ago gives 360000 >
        // 300000 and counts as expired. One made exactly 5 minutes ago does not.
        if ((System.currentTimeMillis() - lastTime) > TimeUnit.MINUTES.toMillis(5)) {
            if (DEBUG) {
                LogUtils.d(TAG, "isPrefetchExpired, 本次 Prefetch 过期");
            }
            return true;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "isPrefetchExpired, 本次 Prefetch 未过期");
        }
        return false;
    }

    /**
     * 返回true ，表示已经处理了预拉取，不需要再走网络请求。
     * 返回false，表示条件不满足，需要继续走正常的 网络请求。
     */
    private boolean handlePrefetchData(String adPositionId, boolean prefetchFlag, String uuId) {
        // A prefetch call that finds an entry younger than five minutes returns true, so the
        // duplicate prefetch is skipped. An older entry returns false without being removed, so
        // the new prefetch runs. A display call first checks the content. Expired content cancels
        // the position's CPM request, drops its CPM cache and prefetch entry, and returns false so
        // the network path runs. Valid content is displayed.
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd handlePrefetchData  adPositionId = " + adPositionId);
        }
        if (DEBUG) {
            LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), adPositionId, "handle_prefetch_start", "处理预拉取开始"));
        }
        // A null entry means nothing was prefetched for this position, and the method falls
        // through to false.
        PrefetchInfo prefetchInfo = AdsPrefetchCache.getPrefetchInfo(adPositionId);
        if (prefetchInfo != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshAd handlePrefetchData 有prefetch. adPositionId = [" + adPositionId + "], mLoadOption.isPrefetch() = [" + prefetchFlag + "]");
            }
            if (prefetchFlag) {
                //第二次 prefetch, 有可能过期
                return !isPrefetchExpired(adPositionId, prefetchInfo);
            }

            // Cleanup happens before returning false, so handleAdIdx starts from an empty CPM
            // cache and prefetch slot for this position.
            if (isPrefetchDataExpired(adPositionId, prefetchInfo)) {
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAd handlePrefetchData prefetch广告过期. adPositionId = " + adPositionId);
                }
                CpmManager.getInstance().cancelRequest(adPositionId);
                CpmManager.getInstance().removeCache(adPositionId);
                AdsPrefetchCache.removePrefetchInfo(adPositionId);
                return false;
            }

            if (DEBUG) {
                LogUtils.d(TAG, "refreshAd handlePrefetchData 上次是prefetch，且这次不是prefetch， 准备展示， adPositionId = " + adPositionId);
            }
            // The entry is removed before displaying, so it is consumed even when
            // returnCacheAdData returns false and load goes on to handleAdIdx.
            AdsPrefetchCache.removePrefetchInfo(adPositionId);
            return displayPrefetch(prefetchInfo, uuId);
        }
        return false;
    }

    /**
     * Both non-prefetch CPM success callbacks in requestSdk come here before fetchAsyncLoad. With
     * no session callback the success is not reported anywhere.
     */
    private void onLoadCpmSuccess(SyncLoadParams adLoadParams, String dspName) {
        if (DEBUG) {
            LogUtils.d(TAG, "onLoadCpmSuccess() called with: adLoadParams = [" + adLoadParams + "], dspName = [" + dspName + "]");
        }

        if (callback != null) {
            callback.onLoadCpmSuccess(adLoadParams, cpmTask, dspName);
        }
    }

    /**
     * Sets adIdxBean on the params even when it is null. A non-null entry gets its ids and data
     * type 4 (supply quantity) or 1. Stored ad data is reported through onAdDataLoadSuccess only
     * if the row exists and its JSON parses. onCustomAd is sent whenever a callback exists,
     * including when no data was found.
     */
    private void handleMtdzAd(AdIdxBean adIdxBean, SyncLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "returnMtdz adPositionId=" + params.getAdPositionId());
        }
        adLoadParams.setAdIdxBean(adIdxBean);
        if (adIdxBean != null) {
            adLoadParams.setAdId(adIdxBean.ad_id);
            adLoadParams.setAdIdeaId(adIdxBean.idea_id);
            adLoadParams.setDataType(adLoadParams.isSupplyQuantity() ? 4 : 1);
            // The stored row is looked up by the candidate's own position_id, ad_id and idea_id.
            AdData data = AdDataManager.getAdData(adIdxBean.position_id, adIdxBean.ad_id, adIdxBean.idea_id);
            AdDataBean adDataBean = null;
            if (data != null) {
                adDataBean = JsonResolver.fromJson(
                        data.getAdDataJson(), AdDataBean.class);
                if (adDataBean != null) {
                    onAdDataLoadSuccess(adLoadParams, adDataBean);
                }
            }
        }
        if (callback != null) {
            callback.onCustomAd(adLoadParams);
        }
    }

    /**
     * Decides from content rather than age. A missing ad_idx is expired. An SDK entry needs a dsp
     * name and a priority entry whose ad_tag equals it, and the first match's cache_time decides
     * through MemCache. With no match it is expired. For other ads, missing ad data counts as not
     * expired. Otherwise the ad must be past its begin time, not expired, and inside a usable
     * segment.
     */
    private boolean isPrefetchDataExpired(String adPositionId, PrefetchInfo prefetchInfo) {
        if (DEBUG) {
            LogUtils.d(TAG, "isPrefetchDataExpired() called with: adPositionId = [" + adPositionId + "], prefetchInfo = [" + prefetchInfo + "]");
        }
        AdIdxBean adIdxBean = prefetchInfo.getAdIdxBean();
        if (adIdxBean == null) {
            return true;
        }
        if (adIdxBean.isSdk()) {
            String dspName = prefetchInfo.getDspName();
            if (TextUtils.isEmpty(dspName) || CollectionUtils.isEmpty(adIdxBean.priority)) {
                return true;
            }

            for (AdIdxBean.PriorityBean priorityBean : adIdxBean.priority) {
                if (priorityBean != null) {
                    if (dspName.equals(priorityBean.ad_tag)) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "isPrefetchDataExpired() called with: adPositionId = [" + adPositionId + "], prefetchInfo = [" + prefetchInfo + "] priorityBean.cache_time = " + priorityBean.getCache_time());
                        }
                        // Example: dspName "a" with priorities tagged "b" and "a" matches the
                        // second entry, and that entry's cache_time alone sets the MemCache
                        // expiry.
                        return MemCache.getInstance().isCacheExpired(adPositionId, params, prefetchInfo.getDspName(), priorityBean.getCache_time());
                    }
                }
            }
            if (DEBUG) {
                LogUtils.d(TAG, "isPrefetchDataExpired() called with: return true adPositionId = [" + adPositionId + "], prefetchInfo = [" + prefetchInfo + "]");
            }
            return true;
        }

        String adId = adIdxBean.ad_id;
        String adIdeaId = adIdxBean.idea_id;
        AdDataBean adDataBean = prefetchInfo.getAdDataBean();
        if (DEBUG) {
            LogUtils.d(TAG, "isPrefetchDataExpired 是美图CPT/CPM广告, adId = " + adId + ", adIdeaId = " + adIdeaId + ", adDataBean = " + adDataBean);
        }
        // A prefetch without ad data is not judged here, and displayPrefetch leaves the outcome to
        // returnCacheAdData.
        if (null != adDataBean) {
            //广告时间上是否可用
            boolean timeCanUsed = adIdxBean.afterBeginTime() && !adIdxBean.isExpired();
            if (timeCanUsed) {
                boolean inSegmentTime = adIdxBean.inUsableSegments();
                if (DEBUG) {
                    LogUtils.d(TAG, "isPrefetchDataExpired 是美图CPT/CPM广告, inUsableSegments = " + inSegmentTime);
                }
                //不在展示时间内，表示广告过期
                return !inSegmentTime;
            } else {
                if (DEBUG) {
                    LogUtils.d(TAG, "isPrefetchDataExpired 该广告信息对应的创意已过期，删除 , adPositionId = " + adPositionId + " adId=" + adId + " ideaId=" + adIdeaId);
                }
                //广告数据过期
                return true;
            }
        }
        return false;
    }

    /**
     * Null inputs or an empty priority list hand over to FallbackAdProcessor. Otherwise an
     * unexpired CPM cache for the first priority is rendered and the method returns. Without one,
     * a display request goes to CpmSdkAd when InstallFilterHelper filters the position and to
     * CpmAd otherwise. A prefetch request goes to CpmManager and stores its result in
     * AdsPrefetchCache instead of showing it.
     */
    private void requestSdk(final AdIdxBean adIdx, final SyncLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "requestSdk adIdx=" + adIdx + " adLoadParams=" + adLoadParams);
        }
        if (adIdx == null || adLoadParams == null || CollectionUtils.isEmpty(adIdx.priority)) {
            if (DEBUG) {
                LogUtils.d(TAG, "requestSdk() called with: CollectionUtils.isEmpty(adIdx.priority) adIdx = [" + adIdx + "], adLoadParams = [" + adLoadParams + "]");
            }
            // An empty priority list leaves no DSP to ask, so the fallback processor takes over
            // with the same params.
            new FallbackAdProcessor(adLoadParams, callback, clickCallback).load();
            return;
        }
        adLoadParams.setAdIdxBean(adIdx);
        adLoadParams.setAdId(adIdx.ad_id);
        adLoadParams.setAdIdeaId(adIdx.idea_id);
        final AdIdxBean.PriorityBean priorityBean0;
        // Only the first priority entry is checked for a cached result. The whole list is still
        // passed to the live requests below.
        priorityBean0 = adIdx.priority.get(0);
        //如果是CPM, 需要获取原先缓存中的数据
        if (priorityBean0 != null && CpmHelper.isNormalTag(priorityBean0.ad_tag)) {
            boolean cpmCacheExpired = MemCache.getInstance().isCacheExpired(adLoadParams.getAdPositionId(), adLoadParams,
                    priorityBean0.ad_tag, priorityBean0.getCache_time());
            // Data type 4 for supply quantity, otherwise 2, marks the result as coming from the
            // CPM cache.
            if (!cpmCacheExpired) {
                adLoadParams.setDataType(adLoadParams.isSupplyQuantity() ? 4 : 2);
                String dspName = priorityBean0.ad_tag;
                // Cache-hit path. Both render outcomes continue with fetchAsyncLoad and only
                // success logs an impression. Unlike displayPrefetch3rdCpm, the cache entry is not
                // removed here.
                hitCpmCache(adLoadParams, dspName, new CpmCallback() {
                    @Override
                    public void onCpmRenderFailure() {
                        if (DEBUG) {
                            LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. have cache,回调展示失败，onCpmRenderFailure，并准备开始load2 adPositionId : " + adLoadParams.getAdPositionId() + ", dspName : " + priorityBean0);
                        }
                        fetchAsyncLoad();
                    }

                    @Override
                    public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule bestSchedule) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. have cache,回调展示成功，并准备开始load2 adPositionId : " + adLoadParams.getAdPositionId() + ", dspName : " + priorityBean0);
                        }
                        AdAnalytics.logImpression(adLoadParams, null);
                        fetchAsyncLoad();
                    }
                });
                return;
            } else {
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. 无缓存 , adPositionId : " + adLoadParams.getAdPositionId() + ", dspName : " + priorityBean0);
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. 不是特殊广告源 , adPositionId : " + adLoadParams.getAdPositionId() + ", dspName : " + priorityBean0);
            }
        }
        // Prefetch requests take the last branch and never display. Display requests choose
        // between CpmSdkAd and CpmAd.
        if (!adLoadParams.isPrefetch()) {
            if (InstallFilterHelper.isFiltered(adLoadParams.getAdPositionId())) {
                // Failure sets pathway 300 and always falls back, with no special case for reward
                // positions. Success marks data type 1 and an SDK ad, reports onLoadCpmSuccess,
                // then runs fetchAsyncLoad.
                CpmSdkAd.getInstance().request(adLoadParams.getAdPositionId(), adLoadParams, adIdx.request_timeout, adIdx.concurrent_num, adIdx.priority, clickCallback, new CpmCallback() {
                    @Override
                    public void onCpmDataSuccess(DspScheduleInfo.DspSchedule schedule) {
                        super.onCpmDataSuccess(schedule);
                        if (DEBUG) {
                            LogUtils.d(TAG, "onCpmDataSuccess() called with: schedule = [" + schedule + "]");
                        }
                    }

                    @Override
                    public void onCpmNetFailure(long consumeTime) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "onCpmNetFailure() called with: clientUserTime = [" + consumeTime + "]");
                        }
                        super.onCpmNetFailure(consumeTime);
                        adLoadParams.setAdPathway("300");
                        new FallbackAdProcessor(adLoadParams, callback, clickCallback).load();
                    }

                    @Override
                    public void onCpmNetSuccess(DspScheduleInfo.DspSchedule schedule) {
                        super.onCpmNetSuccess(schedule);
                        if (DEBUG) {
                            LogUtils.d(TAG, "onCpmNetSuccess() called with: schedule = [" + schedule + "]");
                        }
                        adLoadParams.setDataType(1);
                        adLoadParams.setIsSdkAd(true);
                        onLoadCpmSuccess(adLoadParams, schedule.getConfig().getDspName());
                        fetchAsyncLoad();
                    }
                });
            } else {
                // The returned task is stored in cpmTask before start is called, so a success
                // reported after start passes this task through onLoadCpmSuccess.
                cpmTask = CpmAd.request(adLoadParams.getAdPositionId(), adLoadParams, adIdx.request_timeout, adIdx.concurrent_num, adIdx.priority,
                        false, null, clickCallback, new CpmCallback() {

                            @Override
                            public void onCpmDataSuccess(DspScheduleInfo.DspSchedule schedule) {
                                super.onCpmDataSuccess(schedule);
                                if (DEBUG) {
                                    LogUtils.d(TAG, "onCpmDataSuccess() called with: schedule = [" + schedule + "]");
                                }
                            }

                            @Override
                            public void onCpmNetFailure(long clientUserTime) {
                                if (DEBUG) {
                                    LogUtils.d(TAG, "request3rdCpmPriority 不是prefetch 不是开屏广告 onCpmNetFailure adPositionId = [" + adLoadParams.getAdPositionId() + "], clientUserTime = [" + clientUserTime + "]");
                                }
                                // Reward positions report a failure through onAdLoadFailed instead
                                // of falling back. Other positions record pathway 300 and use
                                // FallbackAdProcessor.
                                if (AdConfigAgent.isRewardAd(adLoadParams.getAdPositionId())) {
                                    onAdLoadFailed(adLoadParams, callback, true);
                                } else {
                                    adLoadParams.setAdPathway("300");
                                    new FallbackAdProcessor(adLoadParams, callback, clickCallback).load();
                                }
                            }

                            @Override
                            public void onCpmNetSuccess(DspScheduleInfo.DspSchedule schedule) {
                                if (DEBUG) {
                                    LogUtils.d(TAG, "request3rdCpmPriority 不是prefetch 不是开屏广告 onCpmNetSuccess adLoadParams = " + adLoadParams);
                                }
                                adLoadParams.setDataType(1);
                                adLoadParams.setIsSdkAd(true);
                                onLoadCpmSuccess(adLoadParams, schedule.getConfig().getDspName());
                                fetchAsyncLoad();
                            }
                        });

                // A null task means this branch starts no request.
                if (cpmTask != null) {
                    cpmTask.start();
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "request3rdCpmPriority 是prefetch adPositionId = " + adLoadParams.getAdPositionId());
            }
            // An in-flight request or prefetch for the same position makes this call return
            // without starting a second one and without any session callback.
            CpmManager cpmManager = CpmManager.getInstance();
            if (cpmManager.isRequesting(adLoadParams.getAdPositionId()) || cpmManager.isPrefetching(adLoadParams.getAdPositionId())) {
                return;
            }
            // Neither outcome notifies the session or calls fetchAsyncLoad. Failure is only
            // logged, and success only stores the result for a later load.
            CpmManager.getInstance().request(adLoadParams.getAdPositionId(), adLoadParams, adIdx.request_timeout, adIdx.concurrent_num, adIdx.priority, new CpmCallback() {
                @Override
                public void onCpmNetFailure(long consumeTime) {
                    super.onCpmNetFailure(consumeTime);
                    if (DEBUG) {
                        LogUtils.d(TAG, "onCpmNetFailure() called with: clientUserTime = [" + consumeTime + "], adPositionId = [" + adLoadParams.getAdPositionId() + "]");
                    }
                }

                @Override
                public void onCpmNetSuccess(DspScheduleInfo.DspSchedule schedule) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "request3rdCpmPriority 是prefetch onCpmNetSuccess adPositionId = " + adLoadParams.getAdPositionId());
                    }
                    // Set before saving, so the params handed to saveCpmPrefetchInfo carry data
                    // type 1.
                    adLoadParams.setDataType(1);
                    // The result is saved only when the schedule names a dsp. Otherwise the
                    // successful request leaves nothing in AdsPrefetchCache.
                    if (schedule != null && schedule.getConfig() != null && !TextUtils.isEmpty(schedule.getConfig().getDspName())) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "onCpmNetSuccess schedule " + schedule);
                        }
                        AdsPrefetchCache.saveCpmPrefetchInfo(adLoadParams, schedule.getConfig().getConfigDsp());//保存新的prefetch数据
                    }
                }
            });
        }
    }

    /**
     * 依次取出有效的 ad_idx 并按其类型(SDK、美图定制、普通)处理；
     * 没有有效的 ad_idx 时走 sync_load。
     */
    private void handleAdIdx() {
        if (DEBUG) {
            LogUtils.d(TAG, "handleAdIdx() called");
        }
        if (DEBUG) {
            LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), this.params.getAdPositionId(), "handle_ad_idx_start", "处理ad_idx开始"));
        }
        // Each pop call yields the next candidate for this position. The loop leaves only
        // through a return or a null candidate. Expired entries, flag 1, and SDK entries without
        // priority all move on to the next candidate.
        do {
            final AdIdxBean adIdx = AdIdxFilter.pop(dataHandler, this.params.getAdPositionId());
            if (DEBUG) {
                LogUtils.d(TAG, "go handleAdIdx  adIdx = " + adIdx);
            }
            if (adIdx == null) {//没有有效的 adidx
                break;
            }

            // Expired candidates are skipped before their order is recorded.
            if (adIdx.isExpired()) {
                if (DEBUG) {
                    LogUtils.d(TAG, "go handleAdIdx adPositionId=" + this.params.getAdPositionId() + "adIdx.isExpired() && adIdx.isExpiredDiscard()");
                }
                continue;
            }

            // Recorded before the type checks, so a later candidate overwrites it. If the loop
            // runs out, it is reset to -1 below.
            this.params.setAdIdxOrder(adIdx.orderId);

            if (adIdx.isSdk()) {
                if (DEBUG) {
                    LogUtils.d(TAG, "go handleAdIdx adPositionId=" + this.params.getAdPositionId() + "adIdx.isSdk()");
                }
                if (!CollectionUtils.isEmpty(adIdx.priority)) {
                    // Pathway 130 is set here. Within requestSdk only its failure callbacks change
                    // it, to 300.
                    this.params.setAdPathway("130");
                    if (DEBUG) {
                        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), this.params.getAdPositionId(), "handle_ad_idx_stop", "处理ad_idx结束"));
                    }
                    // requestSdk is posted to the front of the UI queue. handleAdIdx returns at
                    // once, so the SDK request runs after this call finishes.
                    UIUtils.postAtFront(new Runnable() {
                        @Override
                        public void run() {
                            requestSdk(adIdx, params);
                        }
                    });
                    return;
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "handleAdIdx() called CollectionUtils.isEmpty(adIdx.priority)");
                    }
                }
            } else if (adIdx.isMtdz()) {
                if (DEBUG) {
                    LogUtils.d(TAG, "go handleAdIdx adPositionId=" + this.params.getAdPositionId() + "adIdx.isMtdz()");
                }
                // The dsp name is set before handleMtdzAd, so onCustomAd sees it.
                params.setDspName("custom_mtdz");
                if (DEBUG) {
                    LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), this.params.getAdPositionId(), "handle_ad_idx_stop", "处理ad_idx结束"));
                }
                handleMtdzAd(adIdx, params);
                // Runs right after handleMtdzAd, whether or not stored ad data was found.
                fetchAsyncLoad();
                return;
            } else {
                if (DEBUG) {
                    LogUtils.d(TAG, "go handleAdIdx adPositionId=" + this.params.getAdPositionId() + "not MTDZ, not SDK");
                }
                // A request-type candidate goes to the network at once, and returnCacheAdDataDsp
                // is not consulted.
                if (adIdx.isRequest()) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "go handleAdIdx adPositionId=" + this.params.getAdPositionId() + "(adIdx.isExpired() && adIdx.isExpiredRequest()) || adIdx.isRequest()");
                    }
                    //发起网络请求
                    this.params.setAdPathway(adIdx.isRequest() ? "110" : "120");
                    if (DEBUG) {
                        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), this.params.getAdPositionId(), "handle_ad_idx_stop", "处理ad_idx结束"));
                    }
                    requestSyncLoad(adIdx, this.params);
                    return;
                }

                // 0 means the cached ad was handled and the method stops. 1 means move to the next
                // candidate. Any other value sends this same candidate to requestSyncLoad.
                int flag = returnCacheAdDataDsp(this.params, adIdx);
                if (DEBUG) {
                    LogUtils.d(TAG, "handleAdIdx() called" + " type: " + flag);
                }
                if (flag == 0) {
                    if (DEBUG) {
                        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), this.params.getAdPositionId(), "handle_ad_idx_stop", "处理ad_idx结束"));
                    }
                    return;
                } else if (flag == 1) { //继续下一个循环
                    continue;
                } else {
                    if (DEBUG) {
                        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), this.params.getAdPositionId(), "handle_ad_idx_stop", "处理ad_idx结束"));
                    }
                    requestSyncLoad(adIdx, this.params);
                    return;
                }
            }
        } while (true); //一直到 adIdx 为空。

        //没有有效的 adIdx。
        if (DEBUG) {
            LogUtils.d(TAG, "go handleAdIdx adPositionId=" + this.params.getAdPositionId() + "默认sync_load.");
        }
        // With no usable candidate, order -1 and pathway 140 are recorded and sync_load runs with
        // a null ad_idx, so any ids already on params stay as they are.
        this.params.setAdIdxOrder(-1);
        this.params.setAdPathway("140");
        if (DEBUG) {
            LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), this.params.getAdPositionId(), "handle_ad_idx_stop", "处理ad_idx结束"));
        }
        //一直没有相应的广告，走syncload
        requestSyncLoad(null, this.params);
    }

    /**
     * 获得广告数据
     */
    public void requestSyncLoad(AdIdxBean adidx, SyncLoadParams params) {
        // Public entry point. A null params returns without any callback. A non-null ad_idx
        // supplies the ad and idea ids. The response either routes an SDK ad_idx back to
        // requestSdk, or resolves ad data from the response (act_type 1) or local storage
        // (act_type 2), downloads its material and reports the result. Errors and unusable
        // responses end in onError.
        if (DEBUG) {
            LogUtils.d(TAG, "requestSyncLoad adIdx=" + adidx + " adLoadParams=" + params);
        }
        if (params == null) {
            return;
        }

        if (DEBUG) {
            LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), params.getAdPositionId(), "sync_load_start",
                    GlobalAdConfig.getApplication().getString(R.string.sync_load_start)));
        }

        // A null adidx leaves the ids already on params, which act_type 2 later uses for the local
        // lookup.
        if (adidx != null) {
            params.setAdIdxBean(adidx);
            params.setAdId(adidx.ad_id);
            params.setAdIdeaId(adidx.idea_id);
        }
        // Replaces the pathway the caller set, such as 110 or 140 from handleAdIdx, before the
        // session is told the network load started.
        params.setAdPathway("200");
        if (callback != null) {
            callback.onStartToLoadNetAd(params);
        }
        new SyncLoadTask(params, new ResultCallback<SyncLoadApiBean>() {
            @Override
            public void onError(int code, Exception e) {
                if (DEBUG) {
                    LogUtils.d(TAG, "fetchSyncLoad onFailure() called with: responseCode = [" + code + "]");
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "NetConnectedAdProcessor 余量");
                }

                // Reward positions fail directly. Others get pathway 300, an extra failure log
                // only for code -200, and then the fallback processor.
                if (AdConfigAgent.isRewardAd(params.getAdPositionId())) {
                    onAdLoadFailed(params, callback, true);
                } else {
                    params.setAdPathway("300");
                    if (code == -200) {
                        AdAnalytics.logAdFailed(params, 21030);
                    }
                    new FallbackAdProcessor(params, callback, clickCallback).load();
                }
            }

            @Override
            public void onSuccess(final SyncLoadApiBean apiBean) {
                if (DEBUG) {
                    LogUtils.d(TAG, "fetchSyncLoad onSuccess() called , bean = [" + apiBean + "]");
                }
                if (apiBean == null) {
                    // A null response is handled as error -11, so it takes the same reward or
                    // fallback route as a network error.
                    onError(-11, null);
                    return;
                } else {
                    if (apiBean.ad_idx != null) {
                        params.setAdIdxBean(apiBean.ad_idx);
                        params.setAdId(apiBean.ad_idx.ad_id);
                        params.setAdIdeaId(apiBean.ad_idx.idea_id);
                        // An SDK ad_idx in the response hands over to requestSdk on the UI
                        // thread, and the ad data in the response is not used.
                        if (apiBean.ad_idx.isSdk()) {
                            UIUtils.postAtFront(new Runnable() {
                                @Override
                                public void run() {
                                    requestSdk(apiBean.ad_idx, params);
                                }
                            });
                            return;
                        }
                    }
                }

                AdDataBean adDataBean = null;
                // Example: act_type 1 with ad_data present but render_info null leaves adDataBean
                // null, so onError(-11) runs and a non-reward position falls back. Any act_type
                // other than 1 or 2 ends the same way.
                if (apiBean.act_type == 1 && apiBean.ad_data != null && apiBean.ad_data.render_info != null) {
                    adDataBean = apiBean.ad_data;
                } else if (apiBean.act_type == 2) {
                    // Uses the ids set on params from the response ad_idx or, failing that, from
                    // the candidate or earlier state.
                    AdData data = AdDataManager.getAdData(params.getAdPositionId(),
                            params.getAdId(), params.getAdIdeaId());
                    if (data != null) {
                        adDataBean = JsonResolver.fromJson(
                                data.getAdDataJson(), AdDataBean.class);
                    }
                }

                if (adDataBean != null) {
                    // Data type 4 for supply quantity, otherwise 1, as in handleMtdzAd.
                    int dataType = 1;
                    if (params.isSupplyQuantity()) {
                        dataType = 4;
                    }
                    params.setDataType(dataType);
                    // The ad data is reported before its material is downloaded, so the session
                    // sees the data first and the load result only after the material callback
                    // below.
                    onAdDataLoadSuccess(params, adDataBean);
                    if (DEBUG) {
                        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), params.getAdPositionId(), "sync_load_end",
                                GlobalAdConfig.getApplication().getString(R.string.sync_load_end)));
                    }

                    AnalyticsCommon.setLocalIp(apiBean.local_ip);

                    if (DEBUG) {
                        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), params.getAdPositionId(), "download_material_start",
                                GlobalAdConfig.getApplication().getString(R.string.download_material_start)));
                    }

                    // Captured before the asynchronous save, so the result logs use the start
                    // time, dsp name and sale type from when the download began. Sale type is
                    // empty when there is no report info.
                    final long downloadStartTime = System.currentTimeMillis();
                    final String dspName = params.getDspName();
                    final String saleType = params.getReportInfoBean() != null ? params.getReportInfoBean().sale_type : "";
                    final AdDataBean loadedAdDataBean = adDataBean;
                    // Failure reports onLoadFailed, runs fetchAsyncLoad and logs result 31001.
                    // Success reports onAdLoadSuccess with the same data bean, runs fetchAsyncLoad
                    // and logs 30000, with 1 when the material was already cached and 0 otherwise.
                    AsyncLoadManager.saveAdDataAndMaterial(params.getAdPositionId(), false, apiBean.ad_idx, apiBean.act_type, adDataBean,
                            new MaterialCallback() {

                                @Override
                                public void onCacheFailed(int error, long downloadConsumeTime) {
                                    if (callback != null) {
                                        callback.onLoadFailed(params, false);
                                    }
                                    fetchAsyncLoad();
                                    AdAnalytics.logAdFailed(params, 31001);
                                    AdAnalytics.logAdResult(dspName, params.getAdPositionId(), downloadStartTime, downloadConsumeTime, saleType, loadedAdDataBean,
                                            31001, 0, params, null);
                                }

                                @Override
                                public void onCacheSuccess(boolean isCached, long downloadConsumeTime) {
                                    if (DEBUG) {
                                        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), params.getAdPositionId(), "download_material_end",
                                                GlobalAdConfig.getApplication().getString(R.string.download_material_end)));
                                    }
                                    onAdLoadSuccess(params, loadedAdDataBean, callback);
                                    fetchAsyncLoad();

                                    AdAnalytics.logAdResult(dspName, params.getAdPositionId(), downloadStartTime, downloadConsumeTime, saleType, loadedAdDataBean,
                                            30000, isCached ? 1 : 0, params, null);
                                }
                            });
                } else {
                    onError(-11, null);
                }
            }
        }).requestAsyncNoCallback();
    }

    /**
     * 处理广告数据流程:
     * 先处理预拉取的数据，未处理时再处理 ad_idx。
     */
    @Override
    public void load() {
        if (DEBUG) {
            LogUtils.d(TAG, "go");
        }
        // The prefetch step runs first. Only when it returns false is the ad_idx list consulted.
        if (handlePrefetchData(params.getAdPositionId(), params.isPrefetch(), params.getUUId())) {
            // 处理完了
            if (DEBUG) {
                LogUtils.d(TAG, "NetConnectedAdProcessor(SyncLoadParams adLoadParams)");
            }
            if (DEBUG) {
                LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), params.getAdPositionId(), "handle_prefetch_stop", "处理预拉取结束"));
            }
            return;
        }
        // The prefetch-stop record is added on both branches, so each load records exactly one
        // start and one stop for this step.
        if (DEBUG) {
            LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), params.getAdPositionId(), "handle_prefetch_stop", "处理预拉取结束"));
        }
        handleAdIdx();
    }

}
