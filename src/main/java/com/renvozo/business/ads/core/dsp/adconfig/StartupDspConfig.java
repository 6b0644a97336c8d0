/*
 * Sets this startup position's ad config id, looked up through AdConfigAgent from
 * StartupAdClient's position id, before the inherited LocalDspConfig init runs.
 */
package com.renvozo.business.ads.core.dsp.adconfig;

import com.renvozo.business.ads.core.StartupAdClient;

/**
 * 开屏广告位的 Dsp：取开屏广告位的配置节点，请求由各 Dsp 的 getStartupRequest 生成
 */
public class StartupDspConfig extends LocalDspConfig {
    @Override
    public void init() {
        setAdConfigId(AdConfigAgent.getAdConfigId(StartupAdClient.getInstance().getPositionId()));
        super.init();
    }
}
