/*
 * Passes an ad's data to the material cache for download and declares the callback that reports
 * the result for each position.
 */
package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.material.MaterialCacheUtils;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 物料分发下载
 */
public final class MaterialDispatch {
    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * @param positionId   广告位id
     * @param advertisingData 待下载物料的广告数据实例
     */
    public static void dispatch(String positionId, AdDataBean advertisingData, MaterialCallback materialCallback, String fromWhere) {
        //进入物料下载流程
        MaterialCacheUtils.downloadAdData(positionId, advertisingData, materialCallback, fromWhere);
    }

    /**
     * The two onResult overloads differ only in how they report the result, one as an integer code
     * and one as a boolean status; both carry the position id, the ad data and a render time.
     */
    public interface MaterialCallback {
        /**
         * @param positionId   广告位id
         */
        void onResult(String positionId, AdDataBean adData, int resultCode, long renderTime);

        /**
         * @param positionId   广告位id
         */
        void onResult(String positionId, AdDataBean adData, boolean status, long renderTime);
    }
}
