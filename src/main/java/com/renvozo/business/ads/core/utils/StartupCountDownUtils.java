/*
 * Works out how long a splash countdown runs. The DFP splash uses a settings value. The ad's own
 * splash uses the cached video's duration, which is capped for top-view splashes and replaced by
 * the settings duration for other splashes when no duration is found.
 */
package com.renvozo.business.ads.core.utils;

import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.material.MaterialCacheUtils;
import com.renvozo.business.ads.core.topview.TopViewManager;
import com.renvozo.business.ads.utils.LogUtils;

public class StartupCountDownUtils {

    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * dfp开屏倒计时的时长
     * @return
     */
    public static int getSplashDuration() {
        int splashDuration = SettingsManager.getOtherSplashDuration();
        if (DEBUG) {
            LogUtils.log("StartupCountDownUtils", "Splash delay for dfp splashDuration = " + splashDuration);
        }

        return splashDuration;
    }

    /**
     * 开屏倒计时时长：
     * Top开屏取视频时长，最多5000；
     * 其他开屏取视频时长，视频时长小于0时取Settings中的duration
     */
    public static int getStartupMtAdCountDown(AdDataBean adDataBean, String lruType) {
        boolean isTopview = TopViewManager.getInstance().isTopView();
        if(DEBUG){
            LogUtils.log("StartupCountDownUtils", "getStartupMtAdCountDown() called with: adDataBean = [" + adDataBean + "], lruType = [" + lruType + "], isTopview = [" + isTopview + "]");
        }
        int videoDuration = MaterialCacheUtils.getVideoDuration(adDataBean, lruType);
        // Example: a top-view video of 8000 gives 5000, and one of 3000 gives 3000. A negative
        // duration is returned unchanged here, because the settings fallback below applies only to
        // other splashes.
        if(isTopview){
            // top开屏的时长
            if(videoDuration >= 5000){ //最多只播放Top时长5秒
                videoDuration = 5000;
            }
            return videoDuration;
        }

        int settingsDuration  = SettingsManager.getSettingsBean().duration;
        if(DEBUG){
            LogUtils.log("StartupCountDownUtils", "videoDuration = " + videoDuration + " settingsDuration=" + settingsDuration);
        }
        // Any negative value, such as -1, is treated as unknown and replaced, while zero is kept
        // as it is.
        if(videoDuration < 0){
            videoDuration = settingsDuration ;
        }
        return videoDuration;
    }
}
