/*
 * Initializes the Toutiao ad SDK at most once per process and hands out its ad manager only after
 * that. init logs its arguments and delegates to doInit, which builds the SDK config and calls
 * TTAdSdk.init only while the static flag is still false. get returns null until init has run, so
 * callers must call init first and check for null.
 */
package com.renvozo.business.ads.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 可以用一个单例来保存TTAdManager实例，在需要初始化sdk的时候调用
 */
public class TTAdManagerHolder {

    private static boolean initialized = false; //是否初始化

    private static final boolean DEBUG = LogUtils.DEBUG;

    public static TTAdManager get() {
        // Returns null instead of the manager when init has not run, so callers treat null as "SDK
        // not ready".
        if (!initialized) {
            if (DEBUG) {
                LogUtils.d("TTAdManagerHolder", "get() called no init toutiao sdk");
            }
            return null;
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId, boolean textureView) {
        if (DEBUG) {
            LogUtils.d("TTAdManagerHolder", "init() called with: context = [" + context + "], appId = [" + appId + "], useTextureView = [" + textureView + "]");
        }
        doInit(context, appId, textureView);
    }

    private static void doInit(Context context, String appId, boolean textureView) {
        // Only the first call takes effect; a later call with a different appId or textureView
        // value is ignored and the first config stays in force.
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context, appId, textureView));
            initialized = true;
        }
    }

    private static TTAdConfig buildConfig(Context context, String appId, boolean textureView) {
        // The app name is a fixed string, and SDK debug output follows the same LogUtils.DEBUG
        // switch as this class's logging.
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName("APP媒体")
                .useTextureView(textureView) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(LogUtils.DEBUG) //可以通过日志排查问题
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(true) //是否支持多进程，true支持
                .build();
    }
}
