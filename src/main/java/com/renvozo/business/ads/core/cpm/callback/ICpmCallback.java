/*
 * Per-DSP result callback, given the Config of the DSP that succeeded, failed with an error code,
 * or delivered ad data.
 */
package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;

/**
 * 单个 Dsp 请求结果的回调
 */
public interface ICpmCallback {
    void onSuccess(ConfigInfo.Config config);

    void onFailure(ConfigInfo.Config config, int errorCode);

    void onAdDataSuccess(ConfigInfo.Config config);
}
