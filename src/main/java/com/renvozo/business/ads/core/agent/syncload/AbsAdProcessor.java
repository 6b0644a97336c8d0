/*
 * Base for sync-load ad processors. It holds the request params, the index filter, the session
 * callback and the click callback, and gives subclasses shared steps for serving an ad from the
 * local cache. A cache path looks up stored ad data by position, ad and idea id, parses its JSON,
 * copies the ids and report info onto the params, and logs a pre-impression. It then starts a
 * material download whose callback reports success or failure to the session callback field. On
 * both success and failure, those callbacks start AsyncLoad for the field params' position unless
 * the request is a prefetch.
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.agent.asyncload.AsyncLoadManager;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.db.AdData;
import com.renvozo.business.ads.core.db.AdDataManager;
import com.renvozo.business.ads.core.leaks.LeakRecord;
import com.renvozo.business.ads.core.leaks.LeakRecords;
import com.renvozo.business.ads.core.material.MaterialCacheUtils;
import com.renvozo.business.ads.core.material.MaterialCallback;
import com.renvozo.business.ads.utils.JsonResolver;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * Fields are set once in the constructor and read by the helpers below. The material-download
 * callbacks use the callback field, not a passed-in one, so the session callback given at
 * construction receives every cache result.
 */
abstract class AbsAdProcessor implements IAdProcessor {
    /**
     * All debug logging and every LeakRecord entry below are gated on this flag, so with it off
     * none of the resource-string lookups run.
     */
    private static final boolean debug = LogUtils.DEBUG;
    protected SyncLoadParams params;
    protected IAdIdxFilter dataHandler;
    protected SyncLoadSessionCallback callback = null;
    protected MtbClickCallback clickCallback = null;

    /**
     * 构造方法
     *
     * @param adLoadParams     请求参数
     * @param adIdxHandler     过滤规则
     * @param sessionCallback  SyncLoad请求回调
     * @param clickCallback 点击回调
     */
    public AbsAdProcessor(SyncLoadParams adLoadParams, IAdIdxFilter adIdxHandler, SyncLoadSessionCallback sessionCallback, MtbClickCallback clickCallback) {
        if (debug) {
            LogUtils.d("AbsAdProcessor", "AbsAdProcessor()");
        }
        // Stored as given without null checks; fetchAsyncLoad later dereferences params, so a null
        // here fails only when that method runs.
        params = adLoadParams;
        dataHandler = adIdxHandler;
        callback = sessionCallback;
        this.clickCallback = clickCallback;
    }

    /**
     * Reads the field params, not any parameter, so the processor must have been built with
     * non-null params. Prefetch requests never start AsyncLoad from here.
     */
    protected void fetchAsyncLoad() {
        if (debug) {
            LogUtils.d("AbsAdProcessor", "fetchAsyncLoad() mParams = " + params);
        }
        if (!params.isPrefetch()) {
            //仅非预加载请求需要执行
            AsyncLoadManager.fetchAsyncLoad(params.getAdPositionId());
        }
    }

    /**
     * The parameters stand beside the fields. The callback gets the passed-in params, but AsyncLoad uses
     * the position of the field params. AsyncLoad is started before the callback check, so it
     * runs even with no callback.
     */
    protected void onAdLoadFailed(SyncLoadParams mParams, SyncLoadSessionCallback mCallback, boolean limitTimes) {
        if (debug) {
            LogUtils.d("AbsAdProcessor", "onAdLoadFailed() mParams = " + this.params);
        }
        //加载失败则触发AsyncLoad
        fetchAsyncLoad();
        if (mCallback != null) {
            mCallback.onLoadFailed(mParams, limitTimes);
        }
    }

    /**
     * Precondition: adDataBean is non-null. report_info is copied even when it is null, replacing
     * any earlier report info on the params, while the DSP name is only overwritten when report
     * info exists, so a previous name survives a bean without it. The pre-impression is logged
     * after both copies, so it sees them.
     */
    protected void onAdDataLoadSuccess(SyncLoadParams mParams, AdDataBean adDataBean) {
        if (debug) {
            LogUtils.d("AbsAdProcessor", "onAdDataLoadSuccess() mParams = " + mParams);
        }
        mParams.setReportInfoBean(adDataBean.report_info);
        if (adDataBean.report_info != null) {
            mParams.setDspName(adDataBean.report_info.ad_network_id);
        }
        AdAnalytics.logAdPreImpression(mParams);
    }

    /**
     * Only forwards to the passed-in callback. Unlike onAdLoadFailed it does not start AsyncLoad;
     * the material callback does that itself right after calling this.
     */
    protected void onAdLoadSuccess(SyncLoadParams mParams, AdDataBean adDataBean, SyncLoadSessionCallback mCallback) {
        if (debug) {
            LogUtils.d("AbsAdProcessor", "onAdLoadSuccess() mParams = " + this.params);
        }
        //通知SyncLoadSession广告资源预加载完成
        if (mCallback != null) {
            mCallback.onAdLoadSuccess(mParams, adDataBean);
        }
    }

    /**
     * Returns true once stored ad data is found and parsed and the material download has been
     * started; the real outcome arrives later through callback. Returns false for null arguments,
     * for no stored row, or for JSON that parses to null. In the last two cases the params already
     * carry the index bean and ids set below.
     */
    protected boolean returnCacheAdData(final SyncLoadParams adLoadParams, final AdIdxBean adIdx) {
        if (debug) {
            LogUtils.d("AbsAdProcessor", "returnCacheAdData() called with: adLoadParams = [" + adLoadParams + "], adIdx = [" + adIdx + "]");
        }
        if (adLoadParams == null || adIdx == null) {
            if (debug) {
                LogUtils.d("AbsAdProcessor", "returnCacheAdData adLoadParams =" + adLoadParams + "adLoadParams == null || adIdx == null ");
            }
            return false;
        }
        if (debug) {
            LogUtils.d("AbsAdProcessor", "returnCacheAdData() adLoadParams = " + adLoadParams + " adIdx = " + adIdx);
        }
        adLoadParams.setAdIdxBean(adIdx);
        adLoadParams.setAdId(adIdx.ad_id);
        adLoadParams.setAdIdeaId(adIdx.idea_id);

        // The row is looked up with ids from adIdx, including its position_id, not with the
        // params' own position.
        final AdData mAdData = AdDataManager.getAdData(adIdx.position_id, adIdx.ad_id, adIdx.idea_id);
        if (mAdData != null) {
            if (debug) {
                LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), adLoadParams.getAdPositionId(), "return_cache_ad_data_start", GlobalAdConfig.getApplication().getString(R.string.sync_load_start)));
            }
            // Data type becomes 4 for supply-quantity requests and 2 otherwise, e.g.
            // isSupplyQuantity() false gives 2. A load type of cache_prefetch keeps whatever data
            // type the params already had.
            if (!"cache_prefetch".equals(adLoadParams.getAdLoadType())) {
                adLoadParams.setDataType(adLoadParams.isSupplyQuantity() ? 4 : 2);
            }
            // The parsed bean is final because the anonymous callback below captures it for
            // onAdLoadSuccess and for the material log.
            final AdDataBean mAdDataBean = JsonResolver.fromJson(mAdData.getAdDataJson(), AdDataBean.class);
            if (mAdDataBean != null) {
                if (mAdDataBean.report_info != null) {
                    adLoadParams.setReportInfoBean(mAdDataBean.report_info);
                    adLoadParams.setDspName(mAdDataBean.report_info.ad_network_id);
                }
                if (!adLoadParams.isPrefetch()) {
                    //仅非预加载请求缓存命中需要执行
                    adLoadParams.setAdPathway("100");
                }
                if (debug) {
                    LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), adLoadParams.getAdPositionId(), "return_cache_ad_data_end", GlobalAdConfig.getApplication().getString(R.string.sync_load_end)));
                }
                // Logged before the materials download, so a pre-impression is recorded even when
                // the download later fails.
                AdAnalytics.logAdPreImpression(adLoadParams);
                if (debug) {
                    LogUtils.d("AbsAdProcessor", "returnCacheAdData() called with: adIdx.lru_bucket_id = [" + adIdx.lru_bucket_id + "] adLoadParams = [" + adLoadParams + "], adIdx = [" + adIdx + "]");
                }
                if (debug) {
                    LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), adLoadParams.getAdPositionId(), "download_material_start", GlobalAdConfig.getApplication().getString(R.string.download_material_start)));
                }
                // Taken just before the download, so the material log measures the span from
                // startTime to the endTime that the callback supplies.
                final long startTime = System.currentTimeMillis();
                MaterialCacheUtils.downloadMaterialWithRetry(true, adIdx.position_id, adIdx, mAdDataBean, false, adIdx.lru_bucket_id, new MaterialCallback() {
                    @Override
                    public void onCacheSuccess(boolean isSuccessFromCache, long endTime) {
                        if (debug) {
                            LogUtils.d("AbsAdProcessor", "onCacheSuccess() called with: isSuccessFromCache = [" + isSuccessFromCache + "], endTime = [" + endTime + "]");
                        }
                        if (debug) {
                            LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), adLoadParams.getAdPositionId(), "download_material_end", GlobalAdConfig.getApplication().getString(R.string.download_material_end)));
                        }
                        // On success: notify the session callback, then start AsyncLoad, then log
                        // the material load with code 30000 and a cache flag of 1 if
                        // isSuccessFromCache is true, 0 otherwise.
                        onAdLoadSuccess(adLoadParams, mAdDataBean, callback);
                        //缓存成功后触发AsyncLoad
                        AbsAdProcessor.this.fetchAsyncLoad();
                        final String dspName = adLoadParams.getDspName();

                        // Sale type falls back to an empty string when the params carry no report
                        // info.
                        final String saleType = adLoadParams.getReportInfoBean() != null ? adLoadParams.getReportInfoBean().sale_type : "";
                        AdAnalytics.logMaterialLoad(dspName, adLoadParams.getAdPositionId(), startTime, endTime, saleType, mAdDataBean, 30000, isSuccessFromCache ? 1 : 0, adLoadParams, null);
                    }

                    @Override
                    public void onCacheFailed(int errorCode, long endTime) {
                        if (debug) {
                            LogUtils.d("AbsAdProcessor", "onCacheFailed() called with: errorCode = [" + errorCode + "], endTime = [" + endTime + "]");
                        }
                        // On failure the request is reported failed with limitTimes false, which
                        // also starts AsyncLoad. Both the failure and the material load are then
                        // logged with code 31001 and a cache flag of 0.
                        onAdLoadFailed(adLoadParams, callback, false);
                        AdAnalytics.logAdFailed(adLoadParams, 31001);
                        final String dspName = adLoadParams.getDspName();
                        final String saleType = adLoadParams.getReportInfoBean() != null ? adLoadParams.getReportInfoBean().sale_type : "";
                        AdAnalytics.logMaterialLoad(dspName, adLoadParams.getAdPositionId(), startTime, endTime, saleType, mAdDataBean, 31001, 0, adLoadParams, null);
                    }
                });
                // True here means only that the download has been started.
                return true;
            }

        }
        // Reached when no stored row exists or its JSON parses to null.
        return false;
    }

    /**
     * 缓存命中并返回 数据
     *
     * @param adLoadParams 请求参数
     * @param adIdx        服务器数据
     * @return Integer
     */
    protected int returnCacheAdDataDsp(final SyncLoadParams adLoadParams, final AdIdxBean adIdx) {
        // Three-way result of the same cache path as returnCacheAdData: 0 once the material
        // download has started, 2 for null arguments, and otherwise 1 or 2 depending on
        // need_load_all_materials. Trace: flag 1 with checkAdData "0" returns 1 before any row is
        // read; flag 0 with no stored row returns 2.
        if (debug) {
            LogUtils.d("AbsAdProcessor", "returnCacheAdDataDsp() called with: adLoadParams = [" + adLoadParams + "], adIdx = [" + adIdx + "]");
        }
        if (adLoadParams == null || adIdx == null) {
            if (debug) {
                LogUtils.d("AbsAdProcessor", "returnCacheAdData adLoadParams =" + adLoadParams + "adLoadParams == null || adIdx == null ");
            }
            return 2;
        }
        if (debug) {
            LogUtils.d("AbsAdProcessor", "returnCacheAdData() adLoadParams = " + adLoadParams + " adIdx = " + adIdx);
        }
        // As in returnCacheAdData, these are set before any check. Every non-null call, including
        // those returning 1 or 2, therefore leaves the params carrying this index bean and these
        // ids.
        adLoadParams.setAdIdxBean(adIdx);
        adLoadParams.setAdId(adIdx.ad_id);
        adLoadParams.setAdIdeaId(adIdx.idea_id);

        // For such ads, return 1 at once unless checkAdData answers exactly "1"; stored ad data
        // is not read in that case.
        if (adIdx.need_load_all_materials == 1) {//仅dsp广告已下载的情况下才允许使用
            String checkAdData = AdCacheUtils.checkAdData(adIdx.position_id, adIdx.ad_id, adIdx.idea_id, adIdx.lru_bucket_id);
            if (debug) {
                LogUtils.d("AbsAdProcessor", "returnCacheAdDataDsp() called with: checkAdData = [" + checkAdData + "]");
            }
            if (!("1".equals(checkAdData))) {
                return 1;
            }
        }
        // For need_load_all_materials 1, this is a second read of the same row that checkAdData
        // already loaded and parsed.
        final AdData mAdData = AdDataManager.getAdData(adIdx.position_id, adIdx.ad_id, adIdx.idea_id);
        if (mAdData != null) {
            if (debug) {
                LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), adLoadParams.getAdPositionId(), "return_cache_ad_data_start", GlobalAdConfig.getApplication().getString(R.string.sync_load_start)));
            }
            // Same data-type rule as the boolean variant: 4 for supply-quantity requests, 2
            // otherwise, and left untouched for cache_prefetch.
            if (!"cache_prefetch".equals(adLoadParams.getAdLoadType())) {
                adLoadParams.setDataType(adLoadParams.isSupplyQuantity() ? 4 : 2);
            }
            final AdDataBean mAdDataBean = JsonResolver.fromJson(mAdData.getAdDataJson(), AdDataBean.class);
            if (mAdDataBean != null) {
                if (mAdDataBean.report_info != null) {
                    adLoadParams.setReportInfoBean(mAdDataBean.report_info);
                    adLoadParams.setDspName(mAdDataBean.report_info.ad_network_id);
                }
                if (!adLoadParams.isPrefetch()) {
                    //仅非预加载请求缓存命中需要执行
                    adLoadParams.setAdPathway("100");
                }
                if (debug) {
                    LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), adLoadParams.getAdPositionId(), "return_cache_ad_data_end", GlobalAdConfig.getApplication().getString(R.string.sync_load_end)));
                }
                AdAnalytics.logAdPreImpression(adLoadParams);
                if (debug) {
                    LogUtils.d("AbsAdProcessor", "returnCacheAdData() called with: adIdx.lru_bucket_id = [" + adIdx.lru_bucket_id + "] adLoadParams = [" + adLoadParams + "], adIdx = [" + adIdx + "]");
                }
                if (debug) {
                    LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), adLoadParams.getAdPositionId(), "download_material_start", GlobalAdConfig.getApplication().getString(R.string.download_material_start)));
                }
                final long startTime = System.currentTimeMillis();
                // The callbacks match returnCacheAdData's: success notifies the field callback,
                // starts AsyncLoad and logs 30000; failure goes through onAdLoadFailed and logs
                // 31001.
                MaterialCacheUtils.downloadMaterialWithRetry(true, adIdx.position_id, adIdx, mAdDataBean, false, adIdx.lru_bucket_id, new MaterialCallback() {
                    @Override
                    public void onCacheSuccess(boolean isSuccessFromCache, long endTime) {
                        if (debug) {
                            LogUtils.d("AbsAdProcessor", "onCacheSuccess() called with: isSuccessFromCache = [" + isSuccessFromCache + "], endTime = [" + endTime + "]");
                        }
                        if (debug) {
                            LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(), adLoadParams.getAdPositionId(), "download_material_end", GlobalAdConfig.getApplication().getString(R.string.download_material_end)));
                        }
                        onAdLoadSuccess(adLoadParams, mAdDataBean, callback);
                        //缓存成功后触发AsyncLoad
                        AbsAdProcessor.this.fetchAsyncLoad();
                        final String dspName = adLoadParams.getDspName();

                        final String saleType = adLoadParams.getReportInfoBean() != null ? adLoadParams.getReportInfoBean().sale_type : "";
                        AdAnalytics.logMaterialLoad(dspName, adLoadParams.getAdPositionId(), startTime, endTime, saleType, mAdDataBean, 30000, isSuccessFromCache ? 1 : 0, adLoadParams, null);
                    }

                    @Override
                    public void onCacheFailed(int errorCode, long endTime) {
                        if (debug) {
                            LogUtils.d("AbsAdProcessor", "onCacheFailed() called with: errorCode = [" + errorCode + "], endTime = [" + endTime + "]");
                        }
                        onAdLoadFailed(adLoadParams, callback, false);
                        AdAnalytics.logAdFailed(adLoadParams, 31001);
                        final String dspName = adLoadParams.getDspName();
                        final String saleType = adLoadParams.getReportInfoBean() != null ? adLoadParams.getReportInfoBean().sale_type : "";
                        AdAnalytics.logMaterialLoad(dspName, adLoadParams.getAdPositionId(), startTime, endTime, saleType, mAdDataBean, 31001, 0, adLoadParams, null);
                    }
                });
                // As with the boolean variant, 0 means only that the material load has started;
                // success or failure arrives through callback.
                return 0;
            }

        }
        // 需要全部素材的广告未能返回缓存时为1，否则为2
        return adIdx.need_load_all_materials == 1 ? 1 : 2;
    }
}
