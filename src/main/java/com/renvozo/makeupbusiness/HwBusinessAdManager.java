/*
 * Starts HWBusinessSDK with the test flag taken from AppEnvironment.isTest.
 */
package com.renvozo.makeupbusiness;

import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.makeupcore.config.AppEnvironment;

/**
 * 初始化应用内的商业化广告 SDK
 */
public final class HwBusinessAdManager {

    public static void init() {
        HWBusinessSDK.init(AppEnvironment.isTest());
    }
}
