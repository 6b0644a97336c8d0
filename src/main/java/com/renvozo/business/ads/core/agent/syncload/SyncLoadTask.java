/*
 * Sends a POST to the sync_load endpoint and passes the parsed SyncLoadApiBean to a listener.
 * getRequestParams builds the form from the shared SyncLoadParams: the cached index params, a join
 * id, the position and a local cache id. onSuccess first refreshes settings from the response's
 * setting_uptime. It then writes report info back into the same params object. A transport error,
 * or a response carrying an error code, goes to listener.onError, and only a response without one
 * reaches listener.onSuccess.
 */
package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.agent.ApiHttpTask;
import com.renvozo.business.ads.core.agent.ResultCallback;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.SyncLoadApiBean;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.Map;

/**
 * 串发接口：sync_load.json
 *
 */

public class SyncLoadTask extends ApiHttpTask<SyncLoadApiBean> {
    private static final boolean DEBUG3 = LogUtils.isEnabled;

    private static final String URI = "/lua/advertv4/sync_load.json";

    private ResultCallback<SyncLoadApiBean> listener;

    private SyncLoadParams params;
    /**
     * The join id is kept on the task as well as being sent in the request.
     */
    private String adJoinId;

    public SyncLoadTask(SyncLoadParams mParams, ResultCallback<SyncLoadApiBean> listener) {
        super("POST", URI);
        if (DEBUG3) LogUtils.log("SyncLoadTask", "SyncLoadTask");
        this.listener = listener;
        this.params = mParams;
    }

    @Override
    protected Class<SyncLoadApiBean> getResponseClass() {
        return SyncLoadApiBean.class;
    }

    @Override
    protected void onError(int code, Exception e) {
        if (DEBUG3) LogUtils.log("SyncLoadTask", "requestSyncInternal [onException] e = " + e);
        if (listener != null) {
            // The exception is mapped to an analytics error code. With no listener, the error is
            // dropped.
            listener.onError(MtbAnalyticConstants.AnalyticErrorCodes.getErrorCode(e),e);
        }
    }

    @Override
    protected void onSuccess(SyncLoadApiBean syncLoadBean) {
        if (DEBUG3) LogUtils.log("SyncLoadTask", "requestSyncInternal [doResponse]");
        //根据服务端返回的设置更新时间检查设置
        try {
            // A missing or non-numeric setting_uptime throws here and is only logged, so it never
            // stops the listener callback below.
            SettingsManager.checkSettingUptime(Long.parseLong(syncLoadBean.setting_uptime));
        } catch (Exception e) {
            if (DEBUG3) {
                LogUtils.log("SyncLoadTask", "doResponse() fetchSetting e: [" + e.toString() + "]");
            }
            e.printStackTrace();
        }
        if (listener != null) {
            // 不含错误码时返回成功，否则返回失败
            if (!syncLoadBean.isContainErrorCode()) {
                if (DEBUG3)
                    LogUtils.log("SyncLoadTask", "requestSyncInternal mResponseListener.doResponse syncLoadBean:" + syncLoadBean);
                if (syncLoadBean.ad_idx != null) {
                    // The response's position id is stamped onto its ad_idx, so anyone holding
                    // only the index still knows its position.
                    syncLoadBean.ad_idx.position_id = syncLoadBean.ad_position_id;
                }
                listener.onSuccess(syncLoadBean);
                //保存上报信息
                if (syncLoadBean != null && syncLoadBean.ad_data != null && syncLoadBean.ad_data.report_info != null) {
                    // Report info is stored after listener.onSuccess returns, so code running
                    // inside that callback still reads the previous report info from params.
                    params.setReportInfoBean(syncLoadBean.ad_data.report_info);
                }
            } else {
                // Server-side errors pass a null exception, unlike transport errors, which carry
                // the exception that caused them.
                listener.onError(syncLoadBean.error_code, null);
            }
        }
    }

    @Override
    protected void getRequestParams(Map<String, String> params) {
        String adIdxJsonString;
        AdIdxBean adIdxBean = this.params.getAdIdxBean();
        // This default LRU type is used when params has no cached index, and in that case ad_idx
        // is left out of the request entirely.
        String lruType = "-1";
        if (adIdxBean != null) {
            adIdxJsonString = adIdxBean.params;
            params.put("ad_idx", adIdxJsonString);
            lruType = adIdxBean.getLruType();
        }
        adJoinId = this.params.getUUId();
        params.put("ad_join_id", adJoinId);
        String positionId = this.params.getAdPositionId();
        params.put("position", positionId);
        // Asks the local ad cache about an entry matching this position, ad id, idea id and LRU
        // bucket. The returned string is sent unchanged as is_local_cached.
        String localId = AdCacheUtils.checkAdData(this.params.getAdPositionId(), this.params.getAdId(), this.params.getAdIdeaId(), lruType);
        params.put("is_local_cached", localId); // 缓存数据
    }
}
