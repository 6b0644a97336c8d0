/*
 * Keeps the local ad index and ad data in step with the async-load endpoint and limits how often
 * that endpoint is hit. fetchAsyncLoad builds an AsyncLoadTask, and that task draws its request
 * string from getAllAdIdx. The task passes the parsed reply to insertValue, which rewrites the
 * AdIdx rows, saves or deletes AdData, starts material downloads and fires SDK prefetches on the
 * main thread. One static counter, mLockCount, is shared by the network request and the material
 * downloads. While it is above zero, new fetches are dropped. A three-minute main-thread timer
 * forces it back to zero and sets mTimeoutReached, so late callbacks no longer decrement it.
 */
package com.renvozo.business.ads.core.agent.asyncload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.common.AnalyticsCommon;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.ResultCallback;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.agent.syncload.AdsPrefetchCache;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.AsyncLoadApiBean;
import com.renvozo.business.ads.core.db.AdData;
import com.renvozo.business.ads.core.db.AdDataManager;
import com.renvozo.business.ads.core.db.AdIdx;
import com.renvozo.business.ads.core.db.AdIdxDao;
import com.renvozo.business.ads.core.cpm.CpmManager;
import com.renvozo.business.ads.core.cpm.callback.CpmCallback;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.material.MaterialCacheUtils;
import com.renvozo.business.ads.core.material.MaterialCallback;
import com.renvozo.business.ads.core.utils.AdIdxFilter;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.JsonResolver;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.ObjectUtils;
import com.renvozo.business.ads.utils.UIUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步请求管理类
 */
public class AsyncLoadManager {
    private static final Boolean DEBUG = LogUtils.DEBUG;
    /**
     * Gate shared by the request and the material downloads it starts: fetchAsyncLoad adds one for
     * the request, and saveAdData adds one per download it starts. Each callback takes its share
     * back off, and a fetch only proceeds when the count is exactly zero.
     */
    private static volatile AtomicInteger mLockCount = new AtomicInteger(0);
    /**
     * Counts fetch calls for the splash position since the last one that was let through;
     * fetchAsyncLoad and resetRequestCount reset it to zero.
     */
    private static int mPositionRequestCount = 0; //开屏广告位的请求计数
    /**
     * Set once the forced unlock has fired for the current fetch; while it is true, increments and
     * decrements of mLockCount are skipped, so callbacks that arrive late cannot push the reset
     * count negative.
     */
    private static boolean mTimeoutReached; //是否超时过
    /**
     * Runs the forced-unlock timer on the main looper; it is used for nothing else, so clearing
     * all its callbacks only cancels an earlier timer.
     */
    private static final Handler sTimeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds the ad_idx request parameter for the given positions from every stored AdData row. An
     * empty or null list yields an empty string without reading the database.
     */
    public static String getAllAdIdx(List<String> adPositionIds) {
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "getAllAdIdx() called with: adPositionId = [" + adPositionIds + "]");
        }
        if (CollectionUtils.isEmpty(adPositionIds)) {
            if (DEBUG) {
                LogUtils.log("AsyncLoadManager", "getAllAdIdx() called with: CollectionUtils.isEmpty(adPositionIds)");
            }
            return "";
        }
        List<AdData> adDataDBs = AdDataManager.getAllAdData();
        return changeToRequestParams(adDataDBs, adPositionIds);
    }

    /**
     * 重置请求计数
     */
    public static void resetRequestCount() {
        mPositionRequestCount = 0;
    }

    /**
     * Applies one async-load reply to local storage. It snapshots the stored AdIdx rows first,
     * then for each position replaces its index entries and saves or deletes its ad data. Finally
     * it removes stored index rows whose key did not come back. A null reply returns before that
     * cleanup; a reply with no positions leaves no keys, so every stored AdIdx row is deleted.
     */
    public static void insertValue(AsyncLoadApiBean asyncLoadBean) {
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "insertValue() called with: asyncLoadBean = [" + asyncLoadBean + "]");
        }
        if (asyncLoadBean == null) {
            return;
        }
        List<AsyncLoadApiBean.PositionListBean> positionList = asyncLoadBean.position_list;
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "insertValue positionList = " + positionList);
        }
        //获取所有的AdIdx实例
        List<AdIdx> tempListAdIdxDB = AdIdxDao.getAll();
        // Keys of every index entry in this reply, matched against stored rows in deleteOldAdIdx.
        List<String> listMainKey = new ArrayList<>();
        if (!CollectionUtils.isEmpty(positionList)) {
            for (final AsyncLoadApiBean.PositionListBean positionBean : positionList) {
                if (positionBean == null) {
                    continue;
                }
                if (!CollectionUtils.isEmpty(positionBean.ad_idx)) {
                    // Order is counted per position from zero, so the first entry of each position
                    // gets orderId 0, the next 1, and so on.
                    int orderId = 0;
                    List<AdIdx> adIdxs = new CopyOnWriteArrayList<>();
                    for (final AdIdxBean adIdx : positionBean.ad_idx) {
                        if (adIdx == null) {
                            continue;
                        }

                        // Only SDK entries whose begin time has passed and that have not expired
                        // are prefetched; the prefetch still runs before position_id is filled in
                        // below.
                        boolean isPrefetch = adIdx.isSdk() && adIdx.afterBeginTime() && !adIdx.isExpired();
                        //对所有包含SDK实时竞价候选的album请求预请求
                        if (isPrefetch) {
                            // 在主线程中执行sdk预请求
                            UIUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    requestPrefetch(adIdx);
                                }
                            });
                        }

                        adIdx.position_id = positionBean.position_id; //填入所属广告位id
                        adIdx.orderId = orderId++;//记录顺序
                        AdIdx adIdxDB = new AdIdx(adIdx);
                        adIdxs.add(adIdxDB);
                        // The four parts are concatenated with no separator; the result is
                        // compared against getMainKey() of stored rows when old entries are
                        // deleted.
                        String mainKey = adIdxDB.getPositionId() + adIdxDB.getAdId() + adIdxDB.getIdeaId() + adIdxDB.getLruId();
                        if (!TextUtils.isEmpty(mainKey)) {
                            listMainKey.add(mainKey);
                        }
                    }
                    // Hands the whole list for this position to AdIdxFilter in one call, after
                    // every entry has its position and order set.
                    AdIdxFilter.replace(adIdxs, positionBean.position_id);
                }
                if (!CollectionUtils.isEmpty(positionBean.ad_data)) {
                    long start = System.currentTimeMillis();
                    if (DEBUG) {
                        LogUtils.log("AsyncLoadManager", "start time = start = " + start + " positionBean.ad_data size = " + positionBean.ad_data.size());
                    }
                    for (AdDataBean adDataBean : positionBean.ad_data) {
                        if (adDataBean == null) {
                            continue;
                        }
                        // Saving needs the matching index entry from this same position, matched
                        // on position, ad and idea id; without one the data is only logged and
                        // skipped.
                        if (adDataBean.isSaveOrReplace()) { //存储或替换数据
                            AdIdxBean adIdxFromBean = getAdIdxFromBean(positionBean.ad_idx, positionBean.position_id,
                                    adDataBean.ad_id, adDataBean.idea_id);
                            if (adIdxFromBean != null) {
                                // Passes true as isPreload because this data came from the
                                // async-load reply rather than from a live request.
                                saveAdData(true, adIdxFromBean, adDataBean);
                            } else {
                                if (DEBUG) {
                                    LogUtils.log("AsyncLoadManager", "insertValue() called with: adIdxFromBean = null positionBean.position_id = ["
                                            + positionBean.position_id + "] adDataBean = [" + adDataBean + "]");
                                }
                            }
                        } else if (adDataBean.isNeedDelete()) {
                            if (DEBUG) {
                                LogUtils.log("AsyncLoadManager", "insertValue() called with: AdDataManager.deleteAdData  positionBean.position_id = ["
                                        + positionBean.position_id + "] adDataBean = [" + adDataBean + "]");
                            }
                            // Deletion looks up the stored row by position, ad and idea id, with
                            // no LRU part.
                            AdDataManager.deleteAdData(AdDataManager.getAdData(positionBean.position_id, adDataBean.ad_id, adDataBean.idea_id));
                        } else {
                            if (DEBUG) {
                                LogUtils.log("AsyncLoadManager", "insertValue() called with: error adDataBean = [" + adDataBean + "]");
                            }
                        }
                    }
                    if (DEBUG) {
                        long end = System.currentTimeMillis();
                        LogUtils.log("AsyncLoadManager", "insertValue insert data cost time = " + (end - start));
                    }
                }
            }
        }
        // Runs after every position is processed, so rows for keys that just arrived are kept.
        deleteOldAdIdx(tempListAdIdxDB, listMainKey);
    }

    /**
     * Calls for the splash position are filtered first by its position counter, then every call by
     * the global gate.
     */
    public static void fetchAsyncLoad(final String adPositionId) {
        //控制请求频率
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "fetchAsyncLoad() called mLockCount = " + mLockCount.get());
        }
        if (StartupAdClient.getInstance().isSamePositionId(adPositionId)) {
            //开屏坑位的控制
            mPositionRequestCount++;
            int carouselNum = SettingsManager.getCarouselNum(adPositionId);
            if (mPositionRequestCount < carouselNum) {
                return;
            } else {
                mPositionRequestCount = 0;
            }
        }

        //全局
        //同时只有一个请求
        if (mLockCount.get() != 0) {
            return;
        }
        //加锁
        mLockCount.incrementAndGet();
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "fetchAsyncLoad() called with: adPositionId = [" + adPositionId + "] mLockCount = " + mLockCount.get());
        }
        // Cleared before the new timer is posted, so decrements for this fetch count again until
        // the new timer fires.
        mTimeoutReached = false;
        //3分钟后强制解锁
        sTimeoutHandler.removeCallbacksAndMessages(null);
        // 1000 * 60 * 3 = 180000 ms. If no callback has released the lock by then, it is reset to
        // zero whatever downloads are still counted in it.
        sTimeoutHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG) {
                            LogUtils.log("AsyncLoadManager", "run() called origin mLockCount = " + String.valueOf(mLockCount));
                        }
                        mTimeoutReached = true;
                        mLockCount.set(0);
                    }
                }, 1000 * 60 * 3);
        AsyncLoadTask asyncLoadTask = new AsyncLoadTask(new ResultCallback<AsyncLoadApiBean>() {

            //解锁，让后续请求继续下来
            @Override
            public void onError(int responseCode, Exception e) {
                // Releases only the request's own share; a reply whose error code is set also
                // comes through here from AsyncLoadTask.
                if (!mTimeoutReached) {
                    mLockCount.decrementAndGet();
                }
                if (DEBUG) {
                    LogUtils.log("AsyncLoadManager", "fetchAsyncLoad onFailure() called with: mLockCount = " + mLockCount.get() + " responseCode = ["
                            + responseCode + "]");
                }
            }

            @Override
            public void onSuccess(AsyncLoadApiBean bean) {
                // AsyncLoadTask calls insertValue before this callback, so any material downloads
                // started there are already counted before the request's share is taken off.
                if (!mTimeoutReached) {
                    mLockCount.decrementAndGet();
                }
                if (DEBUG) {
                    LogUtils.log("AsyncLoadManager", "fetchAsyncLoad onSuccess() called with: mLockCount = " + mLockCount.get() + " responseCode = ["
                            + bean + "], bean = [" + bean + "]");
                }
                AnalyticsCommon.setLocalIp(bean.local_ip);
            }
        });
        // If the reply is null, AsyncLoadTask returns without calling either callback, and only
        // the timer releases the lock.
        asyncLoadTask.requestAsyncNoCallback();
    }

    /**
     * Downloads the materials for one ad and, only when actType is 1 and the index entry asks for
     * data caching, stores the ad data as well. Download results are passed on to the optional
     * callback. This path does not touch mLockCount.
     */
    public static void saveAdDataAndMaterial(String adPositionId, boolean isPreload, AdIdxBean adIdxBean, final int actType, final AdDataBean adDataBean, final MaterialCallback callback) {
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "saveAdDataAndMaterial() called with: adPositionId = [" + adPositionId + "], isPreload = [" + isPreload + "], adIdxBean = [" + adIdxBean + "], act_type = [" + actType + "], adDataBean = [" + adDataBean + "], listener = [" + callback + "]");
        }
        // With no index entry, the material is cached under the "default" LRU type.
        String lruType = adIdxBean != null ? adIdxBean.lru_bucket_id : "default";
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "saveAdData() called with: save data and material getLruType = " + lruType);
        }
        /* 缓存素材*/
        MaterialCacheUtils.downloadMaterialWithRetry(StartupAdClient.getInstance().isSamePositionId(adPositionId), adPositionId, adIdxBean, adDataBean, isPreload, lruType, new MaterialCallback() {
            @Override
            public void onCacheFailed(int errorCode, long costTime) {
                if (DEBUG) {
                    LogUtils.log("AsyncLoadManager", "downloadMaterial onCacheFailed errorCode = " + errorCode + " adDataBean = " + String.valueOf(adDataBean));
                }
                if (callback != null) {
                    callback.onCacheFailed(errorCode, costTime);
                }
            }

            @Override
            public void onCacheSuccess(boolean isSuccessFromCache, long costTime) {
                if (DEBUG) {
                    LogUtils.log("AsyncLoadManager", "onCacheSuccess() called with: isSuccessFromCache = [" + isSuccessFromCache + "], adDataBean = [" + String.valueOf(adDataBean) + "]");
                }
                if (callback != null) {
                    callback.onCacheSuccess(isSuccessFromCache, costTime);
                }
            }
        });

        // actType为1时缓存广告数据
        if (actType == 1) {
            // A null adIdxBean skips the insert even when actType is 1.
            if (adIdxBean != null && adIdxBean.needCacheData()) {
                insertAdData(adDataBean, adIdxBean);
            }
        }
    }

    /**
     * 删除表中多余的AdIdx
     * <p>
     * 删除db中未包含在服务器返回数据中的广告关系(根据主键)
     */
    private static void deleteOldAdIdx(List<AdIdx> tempListAdIdxDB, List<String> listMainKey) {
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "deleteOldAdIdx() called with: tempListAdIdxDB = [" + tempListAdIdxDB + "], listMainKey = [" + listMainKey + "]");
        }
        if (CollectionUtils.isEmpty(tempListAdIdxDB)) {
            return;
        }
        if (CollectionUtils.isEmpty(listMainKey)) {
            AdIdxDao.delete(tempListAdIdxDB);
            return;
        }
        for (AdIdx adIdxDB : tempListAdIdxDB) {
            if (adIdxDB != null && !listMainKey.contains(adIdxDB.getMainKey())) {
                if (DEBUG) {
                    LogUtils.log("AsyncLoadManager", "deleteOldAdIdx() called with: adIdxDB = [" + adIdxDB + "]");
                }
                AdIdxDao.delete(adIdxDB);
            }
        }
    }

    /**
     * 插入ad_data数据
     */
    private static void insertAdData(AdDataBean adDataBean, AdIdxBean adIdxBean) {
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "insertAdData() called with: adDataBean = [" + adDataBean + "], expirationTime = [" + adIdxBean.expiration_time + "]");
        }
        if (adDataBean != null && adIdxBean != null) {
            try {
                // 获取视频素材的时间，写入adDataBean的属性duration中
                adDataBean.duration = MaterialCacheUtils.getVideoDuration(adDataBean, adIdxBean.getLruType());
                String adData = JsonResolver.toJson(adDataBean);
                // Resource paths are stored next to the JSON, and isAdDataCached reads the row
                // when the next request string is built.
                String materialPaths = MaterialCacheUtils.getAllResourceString(adDataBean);
                AdDataManager.insertAdData(new AdData(adIdxBean.position_id + adIdxBean.ad_id + adIdxBean.idea_id
                        + adIdxBean.getLruType(), adIdxBean.expiration_time, adIdxBean.update_time, adIdxBean.position_id,
                        adIdxBean.ad_id, adIdxBean.idea_id, adData, adIdxBean.getLruType(), materialPaths));

            } catch( Exception e ) {
                if( DEBUG ) {
                    LogUtils.log("AsyncLoadManager","insertValue JsonResolver.toJson(adDataBean) adDataBean = " + adDataBean + " Exception = "+ e.toString());
                }
            }
        }
    }

    /**
     * 保存AdData2 数据和素材缓存
     *
     * @param isPreload 是否来源预请求
     */
    public static void saveAdData(boolean isPreload, AdIdxBean adIdxBean, final AdDataBean adDataBean) {
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "saveAdData() called with: adIdxBean = [" + adIdxBean + "], adDataBean = [" + adDataBean + "]");
        }
        if (adIdxBean != null && adDataBean != null) {
            if (adIdxBean.needCacheData()) {
                if (DEBUG) {
                    LogUtils.log("AsyncLoadManager", "saveAdData() called with: need save ad_data");
                }
                insertAdData(adDataBean, adIdxBean);
            }
            if (adIdxBean.needCacheMaterials()) {
                if (DEBUG) {
                    LogUtils.log("AsyncLoadManager", "saveAdData() called with: need save materials");
                }
                if (!mTimeoutReached) {
                    mLockCount.incrementAndGet();
                }
                // Passes false as the first argument, where saveAdDataAndMaterial passes the
                // splash-position check.
                MaterialCacheUtils.downloadMaterialWithRetry(false, adIdxBean.getAdPositionId(), adIdxBean, adDataBean, isPreload, adIdxBean.getLruType(), new MaterialCallback() {
                    @Override
                    public void onCacheFailed(int errorCode, long costTime) {
                        if (!mTimeoutReached) {
                            mLockCount.decrementAndGet();
                        }
                        if (DEBUG) {
                            LogUtils.log("AsyncLoadManager", "5 this log is for no asyncload: mLockCount = [" + mLockCount.get() + "]");
                        }
                        if (DEBUG) {
                            LogUtils.log("AsyncLoadManager", "downloadMaterial onCacheFailed mLockCount = " + mLockCount.get() + " errorCode = " + errorCode + " adDataBean = " + String.valueOf(adDataBean));
                        }
                    }

                    @Override
                    public void onCacheSuccess(boolean isSuccessFromCache, long costTime) {
                        if (!mTimeoutReached) {
                            mLockCount.decrementAndGet();
                        }
                        if (DEBUG) {
                            LogUtils.log("AsyncLoadManager", "6 this log is for no asyncload: mLockCount = [" + mLockCount.get() + "]");
                        }
                        if (DEBUG) {
                            LogUtils.log("AsyncLoadManager", "onCacheSuccess() called with:mLockCount = " + mLockCount.get() + "  isSuccessFromCache = [" + isSuccessFromCache + "], adDataBean = [" + String.valueOf(adDataBean) + "]");
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取AdIdxBean实例
     */
    private static AdIdxBean getAdIdxFromBean(List<AdIdxBean> adIdx, String positionId, String adId, String ideaId) {
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "getAdIdxFromBean() called with: positionId = [" + positionId + "], adId = [" + adId + "], ideaId = [" + ideaId + "] adIdx = [" + adIdx + "]");
        }
        if (CollectionUtils.isEmpty(adIdx)) {
            return null;
        }
        for (AdIdxBean adIdxBean : adIdx) {
            if (adIdxBean != null) {
                if (ObjectUtils.equalsSafe(adIdxBean.position_id, positionId)
                        && ObjectUtils.equalsSafe(adIdxBean.ad_id, adId)
                        && ObjectUtils.equalsSafe(adIdxBean.idea_id, ideaId)) {
                    if (DEBUG) {
                        LogUtils.log("AsyncLoadManager", "getAdIdxFromBean() called with: adIdxBean = [" + adIdxBean + "]");
                    }
                    return adIdxBean;
                }
            }
        }
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "getAdIdxFromBean() called with: return null positionId = [" + positionId + "], adId = [" + adId + "], ideaId = [" + ideaId + "]");
        }
        return null;
    }

    /**
     * 把List<AdData>转换为请求广告控制的参数
     *
     * @param adDataDBs         二次缓存db
     * @param adPositionIdHasIt 需要请求的广告位id
     * @return 形如 position_id:ad_id:idea_id:lru_type; 的字符串
     */
    private static String changeToRequestParams(List<AdData> adDataDBs, List<String> adPositionIdHasIt) {
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "changeToRequestParams adDataDBs = " + adDataDBs);
        }
        if (CollectionUtils.isEmpty(adPositionIdHasIt)) {
            if (DEBUG) {
                LogUtils.log("AsyncLoadManager", "changeToRequestParams CollectionUtils.isEmpty(adDataDBs) ");
            }
            return "";
        }
        StringBuilder adPositionIdAdId = new StringBuilder();
        if (!CollectionUtils.isEmpty(adDataDBs)) {
            // Records which positions already have cached data, so they are not listed again as
            // bare ids below.
            List<String> listHasCached = new ArrayList();
            for (AdData adData : adDataDBs) {
                if (adData != null) {
                    if (MaterialCacheUtils.isAdDataCached(adData)) {
                        if (!listHasCached.contains(adData.getPositionId())) { // 记录已缓存的广告位
                            listHasCached.add(adData.getPositionId());
                        }
                        if (!TextUtils.isEmpty(adData.getPositionId())) {
                            adPositionIdAdId.append(adData.getPositionId());
                        }
                        if (!TextUtils.isEmpty(adData.getAdId())) {
                            adPositionIdAdId.append(":").append(adData.getAdId());
                        }
                        if (!TextUtils.isEmpty(adData.getIdeaId())) {
                            adPositionIdAdId.append(":").append(adData.getIdeaId());
                        }
                        if (!TextUtils.isEmpty(adData.getLruId() + "")) {
                            adPositionIdAdId.append(":").append(adData.getLruId());
                        }
                        adPositionIdAdId.append(";");
                    }
                }
            }
            // Removes entries from the caller's list itself, so the list passed in is changed.
            adPositionIdHasIt.removeAll(listHasCached);
        }
        // 追加未缓存的广告位id
        if (!CollectionUtils.isEmpty(adPositionIdHasIt)) {
            for (String adPositionId : adPositionIdHasIt) {
                if (TextUtils.isEmpty(adPositionId)) {
                    continue;
                }
                adPositionIdAdId.append(adPositionId);
                adPositionIdAdId.append(";");
            }
        }
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "changeToRequestParams() called with: builder = [" + adPositionIdAdId.toString() + "]");
        }
        return adPositionIdAdId.toString();
    }

    /**
     * 对需要缓存的SDK候选进行异步预请求
     */
    private static void requestPrefetch(final AdIdxBean adIdxBean) {
        if (DEBUG) {
            LogUtils.log("AsyncLoadManager", "requestSdk is prefetch adIdxBean = " + adIdxBean);
        }

        if (adIdxBean == null || CollectionUtils.isEmpty(adIdxBean.priority)) {
            return;
        }

        // Built before the CpmManager busy check; it may end up empty and is still passed to the
        // request.
        LinkedList<AdIdxBean.PriorityBean> needCachePriority = new LinkedList<>();
        for (AdIdxBean.PriorityBean priority : adIdxBean.priority) {
            if (priority == null) {
                continue;
            }
            if (priority.is_cache) {
                needCachePriority.add(priority);
            }
        }

        CpmManager cpmManager = CpmManager.getInstance();
        if (cpmManager.isRequesting(adIdxBean.getAdPositionId()) || cpmManager.isPrefetching(adIdxBean.getAdPositionId())) {
            return;
        }
        final SyncLoadParams syncLoadParams = new SyncLoadParams();
        syncLoadParams.setAdId(adIdxBean.ad_id);
        syncLoadParams.setAdIdeaId(adIdxBean.idea_id);
        syncLoadParams.setAdPositionId(adIdxBean.getAdPositionId());
        syncLoadParams.setAdIdxBean(adIdxBean);
        // Marks the params as a prefetch so they are told apart from a live request.
        syncLoadParams.setPrefetch(true);
        CpmManager.getInstance().request(adIdxBean.getAdPositionId(), syncLoadParams, adIdxBean.request_timeout, adIdxBean.concurrent_num, needCachePriority, new CpmCallback() {

            @Override
            public void onCpmNetSuccess(DspScheduleInfo.DspSchedule resultDspSchedule) {
                if (DEBUG) {
                    LogUtils.log("AsyncLoadManager", "request3rdCpmPriority 是prefetch onCpmNetSuccess adPositionId = " + adIdxBean.getAdPositionId());
                }
                // Nothing is cached unless the result carries a config with a non-empty DSP name.
                if (resultDspSchedule == null || resultDspSchedule.getConfig() == null || TextUtils.isEmpty(resultDspSchedule.getConfig().getDspName())) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.log("AsyncLoadManager", "onCpmNetSuccess schedule " + resultDspSchedule);
                }
                // The DSP name is set on the same params object that serves as the cache entry.
                syncLoadParams.setDspName(resultDspSchedule.getConfig().getDspName());
                AdsPrefetchCache.saveCpmPrefetchInfo(syncLoadParams, resultDspSchedule.getConfig().getConfigDsp());
            }

            @Override
            public void onCpmNetFailure(long clientUserTime) {
                super.onCpmNetFailure(clientUserTime);
                if (DEBUG) {
                    LogUtils.log("AsyncLoadManager", "onCpmNetFailure() called with: clientUserTime = [" + clientUserTime + "], adPositionId = [" + adIdxBean.getAdPositionId() + "]");
                }
            }
        });
    }
}
