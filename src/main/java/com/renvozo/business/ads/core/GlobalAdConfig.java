/*
 * Holds the ad SDK's process-wide static state and runs its one-time startup. initMtbAd, reached
 * directly or through initMtbAdWithEnv, stores the ids, keys, channel and server config, then
 * starts these components in a fixed order: the immersive ad SDK, the web helper, analytics,
 * launch types, background data, the ad config file, the download manager and, in the main process
 * only, LHSdk. After most steps it adds a timestamped LeakRecord to LeakRecords. The remaining
 * static methods read or update stored values, including the per-ad-position maps of join ids and
 * timers.
 */
package com.renvozo.business.ads.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.dsp.adconfig.AdConfigAgent;
import com.renvozo.business.ads.core.env.Environment;
import com.renvozo.business.ads.core.env.EnvConfig;
import com.renvozo.business.ads.core.env.ServerConfig;
import com.renvozo.business.ads.core.env.ServerConfigSource;
import com.renvozo.business.ads.core.leaks.LeakRecord;
import com.renvozo.business.ads.core.leaks.LeakRecords;
import com.renvozo.business.ads.core.timer.CustomTimer;
import com.renvozo.business.ads.core.utils.AutoTestConfig;
import com.renvozo.business.ads.core.utils.AdIdxFilter;
import com.renvozo.business.ads.meitu.ui.generator.builder.ProgressBarBuilder;
import com.renvozo.business.ads.meitu.ui.generator.builder.ProgressBarShadeBuilder;
import com.renvozo.business.ads.utils.LocationUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.ProcessUtils;
import com.renvozo.business.ads.utils.lru.LruCacheUpgrade;
import com.renvozo.business.ads.utils.preference.PreferenceUtils;
import com.renvozo.immersive.ad.MTImmersiveAD;
import com.renvozo.mtblibcrashreporter.CrashReporter;
import com.renvozo.mtcpdownload.script.H5DownloadManager;
import com.renvozo.mtcpweb.MTCPWebHelper;
import com.wapp.active.main.LHSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局广告初始化配置类
 */
public final class GlobalAdConfig {
    /**
     * Starts from LogUtils.isEnabled at class load and is reassigned in initMtbAd once the server
     * config has set logging, so debug output before init follows the earlier flag.
     */
    private static boolean DEBUG = LogUtils.isEnabled;
    /** KEY标记：是否初始化过 */
    private static boolean sIsInited = false;
    /**
     * Assigned only in initMtbAd and null before then; hasStoragePermission checks for that, and
     * callers of getApplication must too.
     */
    private static Application sApplication;
    private static String sAnalyticsKey = "";
    /**
     * getSdkVersion returns this default until initMtbAd replaces it with the caller's sdkVersion,
     * whatever that is, null included.
     */
    private static String sSdkVersion = "1.1.0";
    private static String sAppId;
    /**
     * 是否允许使用网络，默认允许
     */
    private static boolean sIsNetworkAllowed = true;

    public static Map<String, ProgressBarBuilder.DownloadReceiver> progressBarReceivers = new HashMap<>();
    public static Map<String, ProgressBarShadeBuilder.DownloadReceiver> progressBarShadeReceivers = new HashMap<>();

    private static int sSdkMode = 1;

    private static String sChannel;
    /**
     * A null or empty channel, as before init or after an empty channelId, comes back as "none".
     */
    public static String getChannel() {
    	if (TextUtils.isEmpty(sChannel)) {
    		return "none";
    	} else {
    		return sChannel;
    	}
	}

	public static void setSdkMode(int t) {
    	sSdkMode = t;
	}

    /**
     * 根据环境类型构建服务配置后初始化广告SDK
     */
    public static void initMtbAdWithEnv(Context context,
            int env,
            String configAppId,
            String configChannelId,
            String configAppKey,
            String appId,
            String appKey,
            String channelId,
            String sdkVersion,
            String adConfigFile,
            String minfoAppKey) {
        // The config* values go into the ServerConfig's Environment, while appId, appKey and channelId
        // are stored separately by initMtbAd.
        initMtbAd(context, appId, appKey, channelId, sdkVersion, adConfigFile,
                new ServerConfig(EnvConfig.getEnvName(env), EnvConfig.getEnvUrl(env), EnvConfig.isEnvEnabled(env),
                        new Environment(configAppId, configAppKey, configChannelId)),
                minfoAppKey);
    }

    /**
     * 初始化广告SDK
     */
    @SuppressLint({"LogUtilsNotUsed", "LogWrongUsed"})
    public static void initMtbAd(Context context,
            String appId,
            String appKey,
            String channelId,
            String sdkVersion,
            String adConfigFile,
            ServerConfigSource sdkConfig,
            String minfoAppKey) {

        // This runs before the sIsInited guard, so repeated calls still call begin and add a start
        // record. sdkConfig must be non-null because it is dereferenced here, while a config
        // without an Environment passes a null app id.
        LeakRecords.begin(System.currentTimeMillis(),
                sdkConfig.getEnvironment() != null ? sdkConfig.getEnvironment().getAppId() : null);
        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(),
                "-1",
                "init_mtb_sdk_start",context.getString(R.string.mtb_init_mtb_sdk_start)));

        Log.d("MtbGlobalAdConfig","initMtbAd() called start");
        // The auto-test config is loaded first because its debugModel flag feeds the logging
        // decision on the next lines.
        AutoTestConfig.getInstance().loadConfig(context, sdkConfig.isEnabled());

        // Logging is on when the server config is enabled or auto-test debug mode is set, and
        // SettingsManager and DEBUG copy that result.
        LogUtils.setEnabled(sdkConfig.isEnabled() || AutoTestConfig.debugModel);
        SettingsManager.setDebug(LogUtils.isEnabled);
        DEBUG = LogUtils.isEnabled;
        // Calls after the first end here, having refreshed only the logging flags, so none of the
        // ids, config or SDKs below are set up again.
        if (sIsInited) {
            if (DEBUG) {
                LogUtils.i("MtbGlobalAdConfig","initMtbAd sIsInited ");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.i("MtbGlobalAdConfig","initMtbAd");
        }

        Log.v("MtbGlobalAdConfig","4.12.0-SNAPSHOT201907051105");

        // The flag is set before any component starts, so a throw from a later step still leaves
        // init marked as done and later calls return at the guard.
        sIsInited = true;
        sAppId = appId;
        sAppKey = appKey;
        sChannel = channelId;
        // Must be assigned before AdAnalytics.init and the getConfig* getters, which read
        // sConfig.
        sConfig = sdkConfig;
        // getSdkVersion reports this value, while AdAnalytics.init below receives the fixed string
        // "4.12.0".
        GlobalAdConfig.sSdkVersion = sdkVersion;
        // The context must be an Application instance or this cast throws; initImmersiveSdk casts
        // it the same way.
        sApplication = (Application) context;
        //初始化美图沉浸式广告sdk
        initImmersiveSdk(context, DEBUG);
        //初始化美图浏览器
        initMtWebSdk(context);

        // Each LeakRecord holds the current time, the default position id "-1" and a step key,
        // which timestamps consecutive startup steps.
        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(),
                "-1",
                "init_third_sdk_1","初始化沉浸式SDK结束"));
        // Catching Throwable here lets the remaining steps run even if analytics setup fails, and
        // the failure is only logged in debug.
        try {
            AdAnalytics.init(context, getConfigAppId(), getConfigChannelId(), getConfigAppKey(),
                    appId, "4.12.0",
                    sConfig.getUrl(), sConfig.isEnabled(),
                    AutoTestConfig.getInstance().isBigDataAutoTest());
        } catch (Throwable e) {
            if (DEBUG) {
                LogUtils.d("MtbGlobalAdConfig","initMtbAd() called with: e = [" + e.toString() + "]");
            }
        }
        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(),
                "-1",
                "init_report","初始化上报参数结束"));
        // LaunchTypes is initialized on the calling thread before the background thread starts.
        LaunchTypes.init();
        //在后台线程初始化数据
        initDataInBackground(context);

        // The file name has to be set before AdConfigAgent.init, which is passed null here.
        AdConfigAgent.adConfigFileName = adConfigFile;
        AdConfigAgent.init(null);

        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(),
                "-1",
                "init_config_file","初始化配置文件结束"));

        // Resets the preload-fetch flag on the StartupAdClient singleton at every first init.
        StartupAdClient.getInstance().setPreloadFetchSuccess(false);
        H5DownloadManager.init(context);

        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(),
                "-1",
                "init_download","初始化下载管理器结束"));
        // 初始化拉活SDK
        if (ProcessUtils.isMainProcess(sApplication)) {
            // LHSdk starts only in the main process and only when
            // SettingsManager.isCanInit("longyun") allows it, and a throw from its init is caught
            // so startup continues.
            if(SettingsManager.isCanInit("longyun")){
                try {
                    LHSdk.getInstance().init(context, channelId, appKey);
                    LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(),
                            "-1",
                            "init_third_sdk_2","初始化拉活SDK结束"));
                } catch (Throwable e) {
                    if (DEBUG) {
                        LogUtils.d("MtbGlobalAdConfig","lh init failed. e:"+e.toString());
                    }
                }
                if(DEBUG){LogUtils.d("MtbGlobalAdConfig","initMtbAd() called 初始化 拉活");}
            }else {
                if(DEBUG){LogUtils.d("MtbGlobalAdConfig","initMtbAd() called 不允许初始化 拉活");}
            }
        }
        initInfoMobi(context,appId,minfoAppKey,channelId);
        LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(),
                "-1",
                "init_third_sdk_3","初始化InfoMobi SDK结束"));
        if(DEBUG) {
            LogUtils.d("MtbGlobalAdConfig","initMtbAd() called end");
        }
        // Unlike the start record, the end record is added only when DEBUG is true.
        if (DEBUG) {
            LeakRecords.records.add(new LeakRecord(System.currentTimeMillis(),
                    "-1",
                    "init_mtb_sdk_end",context.getString(R.string.mtb_init_mtb_sdk_end)));
        }
    }

    private static void initInfoMobi(Context context, String appId, String minfoAppKey, String channelId) {
        if (DEBUG)LogUtils.d("MtbGlobalAdConfig","initInfoMobi() not init. called with: context = [" + context + "], appId = [" + appId + "], key = [" + minfoAppKey + "], channelId = [" + channelId + "]");
    }

    /**
     * Passes 1 to MTImmersiveAD.init when debug is true and 3 otherwise. A context that is not an
     * Application throws ClassCastException, which the Throwable catch absorbs.
     */
    private static void initImmersiveSdk(Context context, boolean debug) {
        if (DEBUG)LogUtils.d("MtbGlobalAdConfig","initImmersiveSdk() called with: context = [" + context + "], isDebug = [" + debug + "]");
        try {
            if(debug) {
                MTImmersiveAD.init((Application) context, 1);
            }else{
                MTImmersiveAD.init((Application) context, 3);
            }
        } catch (Throwable e) {
            if (DEBUG) {
                LogUtils.d("MtbGlobalAdConfig","initImmersiveSdk() called with: e = [" + e.toString() + "]");
            }

        }
    }

    /**
     * 主广告位ID
     */
    private static String mMainAdPositionId;

    /** 此id标记是否是google渠道，true：表示是google渠道，false表示不是google渠道 */
    private static boolean sIsGoogleChannel = false;
    public static String getAppId() {
        return sAppId;
    }

    private static String sAppKey;

    public static String getAppKey() {
        return sAppKey;
    }

    public static void setMtbAdsClosed(boolean closed) {
        GlobalAdConfig.sIsMtbAdsClosed = closed;
    }

    /**
     * @return 是否允许使用网络
     */
    public static boolean isNetworkAllowed() {
        return sIsNetworkAllowed;
    }

    /** 设置主广告位ID */
    public static void setMainAdPositionId(String mainAdPositionId) {
        mMainAdPositionId = mainAdPositionId;
    }

    public static String getMainAdPositionId() {
        return mMainAdPositionId;
    }

    /**
     * 初始化 美图浏览器sdk
     */
    private static void initMtWebSdk(Context context) {
        if(DEBUG){LogUtils.d("MtbGlobalAdConfig","initMtWebSdk() called with: context = [" + context + "]");}

        try {
            // Uses sApplication rather than the context parameter, so it depends on initMtbAd
            // assigning sApplication before calling this.
            MTCPWebHelper.init(sApplication);

        } catch (Throwable e) {
            if (DEBUG) {
                LogUtils.d("MtbGlobalAdConfig","initMtWebSdk() called with: e = [" + e.toString() + "]");
            }

        }
    }
       /**
     * 设置当前点击的广告位
     *
     * @param adPositionId 广告位ID
     */
    public static void setClickAdPositionId(String adPositionId) {
        if (DEBUG) {
            LogUtils.d("MtbGlobalAdConfig","setClickAdPositionId() called with: adPositionId = [" + adPositionId + "]");
        }
        // Only the last clicked position is kept: each call overwrites it, and null is stored as
        // given.
        sClickAdPositionId = adPositionId;
    }

    public static void setGoogleChannel(boolean isGoogleChannel) {
        if (DEBUG) {
            LogUtils.i("MtbGlobalAdConfig","setIsGoogleChannel isGoogleChannel=" + isGoogleChannel);
        }
        sIsGoogleChannel = isGoogleChannel;
    }

    /** 默认的空广告位ID */
    private static String sDefaultId = "-1";
    /** 当前点击的广告位ID */
    private static String sClickAdPositionId;

    /**
     * 获取当前点击的广告位
     *
     * @return 广告位ID
     */
    public static String getClickAdPositionId() {
        if (DEBUG) {
            LogUtils.d("MtbGlobalAdConfig","getClickAdPositionId() called");
        }
        return sClickAdPositionId;
    }

    /** 是否为美图浏览器 */
    private static boolean mtBrowser = false;

    /**
     * Set once by initMtbAd, and read by the getConfig* getters and by the AdAnalytics.init call.
     */
    private static ServerConfigSource sConfig;

    public static String getAnalyticsKey() {
        return sAnalyticsKey;
    }

    public static void setAnalyticsKey(String analyticsKey) {
        // The key is stored both here and in MtbAnalyticConstants, so both copies stay in step as
        // long as this setter is used.
        GlobalAdConfig.sAnalyticsKey = analyticsKey;
        MtbAnalyticConstants.setAnalyticsKey(analyticsKey);
    }

    public static String getSdkVersion() {
        return sSdkVersion;
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * All getConfig* methods return null before initMtbAd has stored a config.
     */
    public static String getConfigId() {
        if (sConfig == null) {
            return null;
        }
        return sConfig.getUrl();
    }

    /**
     * Also null when the config carries no Environment.
     */
    public static String getConfigAppId() {
        if (sConfig != null && sConfig.getEnvironment() != null) {
            return sConfig.getEnvironment().getAppId();
        }
        return null;
    }

    public static String getConfigAppKey() {
        if (sConfig != null && sConfig.getEnvironment() != null) {
            return sConfig.getEnvironment().getAppKey();
        }
        return null;
    }

    public static String getConfigChannelId() {
        if (sConfig != null && sConfig.getEnvironment() != null) {
            return sConfig.getEnvironment().getChannelId();
        }
        return null;
    }

    /**
     * 是否有存储读写权限
     *
     * @return true: 有存储权限
     */
    public static boolean hasStoragePermission() {
        // True only after init and only when both read and write external storage are granted.
        // With sApplication null, the short-circuit avoids the permission checks.
        return sApplication != null &&
                ActivityCompat.checkSelfPermission(sApplication,Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(sApplication,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
    }

    private static String uid;
    private static String sessionId;

    public static boolean isMtBrowser() {
        if (DEBUG) {
            LogUtils.d("MtbGlobalAdConfig","getMtBrowser isMtBrowser " + mtBrowser);
        }
        return mtBrowser;
    }

    public static String getUid() {
        return uid;
    }

    public static String getSessionId() {
        return sessionId;
    }

    /** 定位请求 */
    private static LocationUtils sLocationRequest;

    /**
     * 存放所有ad_join_id
     * key：adPositionId
     * value:adJoinId
     */
    private static Map<String,String> adJoinIds = new HashMap<>();

    /**
     * 存放全局的时间定时器，key:adPositionId, value: timerTask
     */
    private static Map<String, CustomTimer> timerTasks = new HashMap<>();

    /**
     * 设置adJoinId
     *
     * @param adPositionId 广告位id
     * @param adJoinId     广告返回的adJoinId
     */
    public static void setAdJoinId(String adPositionId, String adJoinId) {
        if (DEBUG) {
            LogUtils.d("MtbGlobalAdConfig","setAdJoinId() adPositionId = [" + adPositionId + "], adJoinId = [" + adJoinId + "]");
        }
        // A null or empty position id or join id is ignored, and a new id for a known position
        // replaces the old one.
        if (TextUtils.isEmpty(adPositionId) || TextUtils.isEmpty(adJoinId)) {
            return;
        }

        adJoinIds.put(adPositionId,adJoinId);
    }

    /**
     * 根据广告位id获取对应的adJoinId，广告位id为空时返回“null”字符串
     *
     * @param adPositionId 广告位id
     * @return adJoinId
     */
    public static String getAdJoinId(String adPositionId) {
        // A null or empty position id yields the string "null", not null, while an unknown
        // non-empty id yields null from the map.
        if (!TextUtils.isEmpty(adPositionId)) {
            return adJoinIds.get(adPositionId);
        }
        return "null";
    }

    /**
     * 在后台线程初始化数据
     */
    private static void initDataInBackground(final Context context) {
        // The steps run in order on one thread: filter data, clear the analytics cache, start the
        // crash reporter if network use is allowed, delete two old databases, run the one-time
        // cache upgrade, then set up location. sApplication must already be set, since the thread
        // dereferences it.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AdIdxFilter.initData();
                AdAnalytics.clearCache();
                if (isNetworkAllowed()) {
                    if (DEBUG) {
                        LogUtils.i("MtbGlobalAdConfig","initMtbAd isAllowUseNetwork true");
                    }
                    initCrashReporter(context);
                } else {
                    if (DEBUG) {
                        LogUtils.i("MtbGlobalAdConfig","initMtbAd isAllowUseNetwork false");
                    }
                }
                // Runs on every first init; Context.deleteDatabase just returns false when the
                // file does not exist.
                sApplication.deleteDatabase("MTBusiness.db");
                sApplication.deleteDatabase("BusinessDB.db");
                if (DEBUG) {
                    LogUtils.d("MtbGlobalAdConfig","deleteDatabase finish");
                }

                // 缓存升级只执行一次
                if (!PreferenceUtils.getBoolean("s_cache_upgrade_key", false)) {
                    LruCacheUpgrade.upgrade(context);
                    PreferenceUtils.putBoolean("s_cache_upgrade_key", true);
                }

                // Any failure here is caught. If getInstance throws, sLocationRequest stays null,
                // and removeLocationListener checks for that.
                try {
                    sLocationRequest = LocationUtils.getInstance(getApplication());
                    sLocationRequest.initLocationRequest();
                } catch (Throwable e) {
                    if (DEBUG) {
                        LogUtils.d("MtbGlobalAdConfig","onActivityCreated() locationRequest init is failed. e :" + e.toString());
                    }
                }
            }
        });
        // The thread id goes into the name, for example "mtb-thread-42-init-sdk-data" for id 42.
        thread.setName("mtb-thread-" + thread.getId() + "-init-sdk-data");
        thread.start();
    }

    /**
     * 移除定位监听
     */
    public static void removeLocationListener() {
        if (DEBUG) {
            LogUtils.d("MtbGlobalAdConfig","removeLocationListener() called");
        }
        if (sLocationRequest != null) {
            sLocationRequest.removeListener();
        }
    }

    public static void setTimerTask(String adPositionId, CustomTimer timerTask) {
        if (DEBUG) {
            LogUtils.d("MtbGlobalAdConfig","setTimerTask() called with: adPositionId = [" + adPositionId + "], timerTask = [" + timerTask + "]");
        }
        // An empty position id or a null timer is ignored, and a new timer for the same position
        // replaces the stored one.
        if (!TextUtils.isEmpty(adPositionId) && timerTask != null && timerTasks != null) {
            timerTasks.put(adPositionId, timerTask);
        }
    }

    /**
     * 获取时间定时器task
     *
     * @param adPositionId 广告位ID
     * @return timer task
     */
    public static CustomTimer getTimerTask(String adPositionId) {
        if (DEBUG) {
            LogUtils.d("MtbGlobalAdConfig","getTimerTask() called with: adPositionId = [" + adPositionId + "]");
        }
        if (!TextUtils.isEmpty(adPositionId) && timerTasks != null) {
            return timerTasks.get(adPositionId);
        }
        return null;
    }

    /**
     * volatile, so a value written by setMtbAdsClosed on one thread is seen by isMtbAdsClosed on
     * others without locking.
     */
    private static volatile boolean sIsMtbAdsClosed;

    public static boolean isMtbAdsClosed() {
        return sIsMtbAdsClosed;
    }

    /**
     * 初始化崩溃上报组件
     */
    private static void initCrashReporter(Context context) {
        if (context == null) {
            return;
        }

        // CrashReporter receives the version code as a string and a fixed version name, app key
        // and package name through its builder.
        String versionCode = String.valueOf(4012000);
        CrashReporter.Config config = new CrashReporter.Config.Builder()
                .setVersionName("4.12.0-SNAPSHOT201907051105")
                .setVersionCode(versionCode)
                .setAppKey("YOUR_CRASH_REPORTER_APP_KEY")
                .setPackageName("com.renvozo.business.ads")
                .build();
        // A crash-reporter init failure is caught so the background thread goes on to delete the
        // databases and set up location.
        try {
            CrashReporter.init(context, config);
        } catch (Throwable t) {
            if (DEBUG) {
                LogUtils.d("MtbGlobalAdConfig","initMtbCrashReporter() called with: t = [" + t.toString() + "]");
            }
        }
    }

}
