/*
 * No-op ICpmCallback for callers that ignore per-DSP results; every method returns without acting,
 * so it can fill any place that needs a non-null callback.
 */
package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;

/**
 * 不关心结果时使用的空回调
 */
public class DefaultCpmCallback implements ICpmCallback {
    @Override
    public void onSuccess(ConfigInfo.Config config) {
    }

    @Override
    public void onFailure(ConfigInfo.Config config, int errorCode) {
    }

    @Override
    public void onAdDataSuccess(ConfigInfo.Config config) {
    }
}
