/*
 * Sends the async-load POST request and routes its parsed reply. Building the parameters asks
 * AsyncLoadManager for the current ad index string and creates a fresh join id. A reply is first
 * used to check the settings timestamp, then written to storage through insertValue. Only after
 * that is the caller's listener told of success or of the reply's error code.
 */
package com.renvozo.business.ads.core.agent.asyncload;

import com.renvozo.business.ads.core.agent.ApiHttpTask;
import com.renvozo.business.ads.core.agent.ResultCallback;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AsyncLoadApiBean;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.Map;
import java.util.UUID;

/**
 * 异步请求
 */
public class AsyncLoadTask extends ApiHttpTask<AsyncLoadApiBean> {
    /**
     * Fresh UUID for each request, created when the parameters are built.
     */
    private String mAdJoinId;
    private ResultCallback<AsyncLoadApiBean> mResponseListener;

    public AsyncLoadTask(ResultCallback<AsyncLoadApiBean> listener) {
        super("POST", "/lua/advertv4/async_load.json");
        if (DEBUG) {
            LogUtils.log("AsyncLoadTask", "AsyncLoadTask");
        }
        this.mResponseListener = listener;
    }

    @Override
    protected Class<AsyncLoadApiBean> getResponseClass() {
        return AsyncLoadApiBean.class;
    }


    @Override
    protected void onError(int errorCode, Exception e) {
        if (DEBUG) {
            LogUtils.log("AsyncLoadTask", "onFailure() called with: errorCode = [" + errorCode + "], e = [" + e + "]");
        }
        AdDataBean adDataBean = new AdDataBean();
        adDataBean.report_info = new ReportInfoBean();
        adDataBean.report_info.ad_join_id = mAdJoinId;
        // Called without a null check, so the listener passed to the constructor must be non-null
        // for this path.
        mResponseListener.onError(errorCode, e);
    }

    /**
     * 业务回调具体实现
     */
    @Override
    protected void onSuccess(AsyncLoadApiBean response) {
        if (DEBUG) {
            LogUtils.log("AsyncLoadTask", "AsyncLoadTask doResponse() called with: response = [" + response + "]");
        }
        if (response == null) {
            return;
        }

        try {
            // A missing or non-numeric setting_uptime throws here and is only logged; storage and
            // callbacks still go ahead.
            SettingsManager.checkSettingUptime(Long.parseLong(response.setting_uptime));
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.log("AsyncLoadTask", "doResponse() called with:Exception e = [" + e + "]");
            }
        }

        // Runs before the listener is called, whether or not the reply carries an error code.
        AsyncLoadManager.insertValue(response);

        if (mResponseListener != null) {
            if (!response.isContainErrorCode()) {
                if (DEBUG) {
                    LogUtils.log("AsyncLoadTask", "requestSyncInternal mResponseListener.doResponse  syncLoadBean: " + response);
                }
                mResponseListener.onSuccess(response);
            } else {
                mResponseListener.onError(response.error_code, null);
            }
        }

    }

    /**
     * 添加请求参数
     */
    @Override
    protected void getRequestParams(Map<String, String> params) {
        // The open-ads position list goes to getAllAdIdx, which may remove cached positions from
        // it.
        params.put("ad_idx", AsyncLoadManager.getAllAdIdx(SettingsManager.getOpenAdsPositionIds()));
        mAdJoinId = UUID.randomUUID().toString();
        params.put("ad_join_id", mAdJoinId);
    }

}
