/*
 * Immutable argument bundle for one DSP's schedule configuration; ConfigInfo.Builder wraps each in
 * a Config, which reads these package-private fields directly.
 */
package com.renvozo.business.ads.core.cpm.config;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.AbsRequest;

/**
 * 构造一个 Dsp 调度配置所需的参数
 */
public class ConfigArgs {
    final SyncLoadParams syncLoadParams;
    final double timeout;
    final double cacheTime;
    final AbsRequest request;
    /**
     * When non-empty, it replaces adNetwork as the value of Config.getConfigDsp.
     */
    final String specialDsp;
    final String adNetwork;

    public ConfigArgs(SyncLoadParams syncLoadParams, double timeout, double cacheTime, AbsRequest request,
                      String specialDsp, String adNetwork) {
        this.syncLoadParams = syncLoadParams;
        this.timeout = timeout;
        this.cacheTime = cacheTime;
        this.request = request;
        this.specialDsp = specialDsp;
        this.adNetwork = adNetwork;
    }

    @Override
    public String toString() {
        // Prints only adNetwork, timeout and request.
        return "ConfigArgs{adNetwork='" + adNetwork + "', timeout=" + timeout + ", request=" + request + '}';
    }
}
