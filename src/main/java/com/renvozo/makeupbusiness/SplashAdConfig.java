/*
 * Holds the app's ad SDK identity and sets everything up in init: it stores the config,
 * initializes the global ad SDK for the current environment and channel, then starts the startup
 * ad client and loads its data.
 */
package com.renvozo.makeupbusiness;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.config.AppEnvironment;

/**
 * 应用接入美图广告 SDK：保存设置并按环境（测试环境 0，正式环境 4，见 EnvConfig）初始化 SDK
 */
public final class SplashAdConfig {
    private static final String APP_ID = "makeup";
    private static final String APP_KEY = "YOUR_MTB_APP_KEY";
    private static final String SDK_VERSION = "4.12.0";
    private static final String AD_CONFIG_FILE = "mtb_ad_config.xml";

    public static MtbAdSetting.Config.Builder newBuilder() {
        return new MtbAdSetting.Config.Builder();
    }

    public static void init(MtbAdSetting.Config config) {
        // The config is stored before the SDK init below, so it is already in place when the SDK
        // starts.
        MtbAdSetting.getInstance().setConfig(config);
        String channel = AppEnvironment.getChannel();
        // APP_ID and APP_KEY appear in several argument positions and the channel twice, following
        // the parameter order of GlobalAdConfig.initMtbAdWithEnv.
        GlobalAdConfig.initMtbAdWithEnv(BaseApplication.getApplication(), AppEnvironment.isTest() ? 0 : 4,
                APP_ID, channel, APP_KEY, APP_ID, APP_KEY, channel, SDK_VERSION, AD_CONFIG_FILE, APP_KEY);
        StartupAdClient.getInstance().init(BaseApplication.getApplication());
        // 开屏广告位 "1"，见 assets/mtb_ad_config.xml
        StartupAdClient.getInstance().initStartupAdData(true, "1", 0);
    }

    /**
     * 用户使用了首页功能后，回到前台时可以展示热启动开屏
     */
    public static void onHomeFunctionClick() {
        StartupAdClient.getInstance().openHotStartup();
    }
}
