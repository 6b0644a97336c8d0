/*
 * Declares the events a synchronous ad load reports, each with its load parameters. These are
 * success with ad data, CPM cache hits and CPM loads, custom ads, the start of a network load,
 * load failures and CPM render failures. Because the interface extends Serializable, any
 * implementation, and every field it captures, must be serializable to be written out.
 */
package com.renvozo.business.ads.core.agent;

import androidx.annotation.Nullable;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmAd;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;

import java.io.Serializable;

/**
 * 请求广告请求状态的回调
 */
public interface SyncLoadSessionCallback extends Serializable {
    /**
     * 加载成功返回广告数据
     *
     * @param mParams  同步加载参数
     * @param response 加载成功的回调的广告数据
     */
    void onAdLoadSuccess(SyncLoadParams mParams, AdDataBean response);

    /**
     * @param mParams
     * @param saveClickTime
     * @param optimize_time
     * @param duplicated
     * @param clickCallback
     * @param cpmListener
     */
    void onCpmCacheHitSuccess(SyncLoadParams mParams, int saveClickTime, String optimize_time, String duplicated, MtbClickCallback clickCallback, ICpmListener cpmListener);

    void onCustomAd(SyncLoadParams mParams);

    void onStartToLoadNetAd(SyncLoadParams mParams);

    /**
     * anyCacheAdJoinId is passed alongside the CPM result, which may be absent.
     */
    void onLoadCpmSuccess(SyncLoadParams params, @Nullable CpmAd cpmAd, String anyCacheAdJoinId);

    /**
     * @param isActualRenderFailed 是否真正渲染失败
     */
    void onLoadFailed(SyncLoadParams mParams, boolean isActualRenderFailed);

    void onCpmRenderFailed(SyncLoadParams mParams);
}
