/*
 * Sets up the app's process-wide services at startup. initCoreBeans builds the core beans, and
 * initAllModules runs a fixed chain of private steps: analytics, environment, web view, sharing,
 * account, ads, modules, Glide, network and Gson, user data and push. initArcoreAndFaceDetector
 * sets up the AR kit and the native application instance, then loads the face detectors in the
 * background. Loading the class also loads a native library. The one analytics holder field is
 * handed to the analytics config when initAllModules runs.
 */
package com.renvozo.makeup.app.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.GsonBuilder;
import com.renvozo.business.ads.core.bean.ShareInfo;
import com.renvozo.business.ads.core.callback.MtbShareCallback;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.core.MteApplication;
import com.renvozo.library.analytics.ITeemoHolder;
import com.renvozo.library.analytics.LogLevel;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.extend.TeemoExtend;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.api.dataanalysis.BannerDeserializer;
import com.renvozo.makeup.api.dataanalysis.MainPopDeserializer;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.app.init.IAppInitializer;
import com.renvozo.makeup.service.download.DownloadService;
import com.renvozo.makeupbusiness.HwBusinessAdManager;
import com.renvozo.makeupbusiness.ShareIdMapper;
import com.renvozo.makeupbusiness.SplashAdConfig;
import com.renvozo.makeupcore.bean.BannerResultEntity;
import com.renvozo.makeupcore.bean.BeanInitializer;
import com.renvozo.makeupcore.bean.MainPopBean;
import com.renvozo.makeupcore.config.AppEnvironment;
import com.renvozo.makeupcore.config.GsonProvider;
import com.renvozo.makeupcore.modular.router.AccountUtil;
import com.renvozo.makeupcore.modular.component.MakeupModule;
import com.renvozo.makeupcore.protocol.mtscript.MTScript;
import com.renvozo.makeupcore.protocol.mtscript.MTScriptExecutor;
import com.renvozo.makeupcore.util.BrowserUtil;
import com.renvozo.makeupcore.util.HttpClientUtil;
import com.renvozo.makeupcore.util.LogSwitchUtil;
import com.renvozo.makeupcore.util.NetworkUtil;
import com.renvozo.makeupcore.util.PathConfig;
import com.renvozo.makeupcore.util.RegionUtil;
import com.renvozo.makeupcore.util.ThreadUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupshare.ShareManager;
import com.renvozo.makeupshare.api.ShareOnlineBean;
import com.renvozo.makeupshare.api.SharePlatformDeserializer;
import com.renvozo.makeupshare.helper.ShareHelper;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.webcore.MTWebSdk;
import com.renvozo.webview.core.CommonWebView;

/**
 * 应用初始化
 *
 */
public class AppInitializer implements IAppInitializer {

    static {
        // Runs once, when the class is first initialised; if the library cannot be found, the JVM
        // throws UnsatisfiedLinkError before any method here can run.
        System.loadLibrary("yov");
    }

    /**
     * Passed to the analytics config in initTeemo; it lives as long as this initializer does.
     */
    private ITeemoHolder.SimpleTeemoHolder teemoHolder = new ITeemoHolder.SimpleTeemoHolder();

    @Override
    public void initCoreBeans() {
        // Any exception from bean setup is logged and swallowed, so startup goes on even without
        // the core beans.
        try {
            BeanInitializer.init(MakeupApplication.getApplication());
        } catch (Exception e) {
            Debug.printThrowable(e);
        }
    }

    @Override
    public void initAllModules() {

        // Each step runs synchronously in this order, except the work that initNetworkAndGson
        // posts to a background thread; account init comes before syncing user data, and both come
        // before prepareAccount and startAccount.
        initTeemo();
        initPrivacyAgreement();
        initUmengDevice();
        initAccessibility();
        initWebView();
        initShare();
        initOnProcess();
        initAccount();
        initStatistics();
        initBannerAds();
        initMakeupModule();
        initGlide();
        initNetworkAndGson();
        initFacebookSDK();
        initUserData();
        prepareAccount();
        startAccount();
        initPush();

        initReserved();
    }

    @Override
    public void initArcoreAndFaceDetector() {

        // The test flag is set only after init, and it comes straight from the environment's test
        // state.
        com.renvozo.makeup.library.arcorekit.ArCoreKit.init(MakeupApplication.getApplication());
        com.renvozo.makeup.library.arcorekit.ArCoreKit.setTestMode(AppEnvironment.isTest());

        MteApplication.getInstance().init(MakeupApplication.getApplication());

        // Loading the detectors happens on a ThreadUtil worker, so this method returns before
        // either detector has finished loading.
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                //美妆人脸识别
                com.renvozo.makeupfacedetector.FaceDetectorFactory.getImageDetector().load();
                com.renvozo.makeupfacedetector.FaceDetectorFactory.getRealtimeDetector().load();
            }
        });
    }

    private void prepareAccount() {
        AccountUtil.prepare();
    }

    private void startAccount() {
        AccountUtil.start();
    }

    private void initPush() {
        MeituPush.initContextAndSmallIcon(MakeupApplication.getApplication(), R.drawable.ic_notification_notice);
    }

    private void initNetworkAndGson() {
        // The HTTP client is created asynchronously, while the Gson callback below is registered
        // at once on the calling thread.
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                HttpClientUtil.init();
            }
        });

        // GsonProvider passes its builder to onConfigure, so any Gson it produces parses these
        // three bean types with the custom deserializers.
        GsonProvider.setBuilderCallback(new GsonProvider.BuilderCallback() {

            @Override
            public void onConfigure(GsonBuilder builder) {
                builder.registerTypeAdapter(MainPopBean.class, new MainPopDeserializer());
                builder.registerTypeAdapter(ShareOnlineBean.class, new SharePlatformDeserializer());
                builder.registerTypeAdapter(BannerResultEntity.class, new BannerDeserializer());
            }
        });
    }

    private void initGlide() {
        // Glide's ViewTarget keeps its request in a view tag; giving it a fixed resource id keeps
        // that tag from clashing with other setTag calls on the same view.
        ViewTarget.setTagId(R.id.tag_glide);
    }

    private void initStatistics() {
        HwBusinessAdManager.init();
    }

    private void initMakeupModule() {
        MakeupModule.init();
    }

    private void initBannerAds() {
        // Takes a builder from SplashAdConfig, attaches the share channel names and the callbacks
        // below, then builds the config and passes it to SplashAdConfig.init.
        MtbAdSetting.Config.Builder builder = SplashAdConfig.newBuilder();
        builder.setShareChannels(ShareIdMapper.getInstance().getShareChannelNames())
                .setShareCallback(new MtbShareCallback() {

                    @Override
                    public void onCreate(Context context, Intent intent) {
                    }

                    @Override
                    public void onDestroy(Context context) {
                        // Every share callback casts the context to Activity, so the ad SDK must
                        // call them with an Activity or a ClassCastException is thrown.
                        ShareHelper.with((Activity) context, SharePlatformStatistics.Module.BANNER).onDestroy();
                    }

                    @Override
                    public void onNewIntent(Context context, Intent intent) {
                        ShareHelper.with((Activity) context, SharePlatformStatistics.Module.BANNER).onNewIntent(intent);
                    }

                    @Override
                    public void onActivityResultCallback(Context context, int requestCode, int resultCode,
                            Intent data) {
                        ShareHelper.with((Activity) context, SharePlatformStatistics.Module.BANNER)
                                .onActivityResult(requestCode, resultCode, data);
                    }

                    @Override
                    public void onItemClick(Context context, ShareInfo shareInfo) {
                        // Maps the ad's share type to a platform; a type with no mapping returns
                        // null, and the click is ignored.
                        SharePlatform platform = ShareIdMapper.getInstance().toSharePlatform(shareInfo.getType());
                        if (platform == null) {
                            return;
                        }
                        ShareHelper.with((Activity) context, SharePlatformStatistics.Module.BANNER)
                                .share(platform, shareInfo.getShareTitle(),
                                        shareInfo.getShareText(),
                                        shareInfo.getShareLink(),
                                        shareInfo.getShareImage());
                    }
                })
                .setDownloadCallback(new com.renvozo.business.ads.meitu.callback.MtbDownloadCallback() {

                    @Override
                    public void onDownload(Context context, String downloadUrl, Uri processData) {
                        // With no network, the user sees a toast and no download is started.
                        if (!NetUtils.isNetworkAvailable(context)) {
                            ToastUtil.show(R.string.error_network);
                            return;
                        }

                        // Overseas builds hand the link to a browser; other builds download into
                        // PathConfig.DOWNLOAD_DIR through DownloadService.
                        if (RegionUtil.isOverseas()) {
                            BrowserUtil.openUrl(context, downloadUrl, "");
                        } else {
                            DownloadService.startDownload(context, downloadUrl, PathConfig.DOWNLOAD_DIR);
                        }
                    }
                }).setAdCallback(new com.renvozo.business.ads.meitu.callback.listener.MtbAdCallback() {
        }).setAdViewCallback(new com.renvozo.business.ads.meitu.callback.listener.MtbAdViewCallback() {
        }).setAdEventCallback(new com.renvozo.business.ads.meitu.callback.listener.MtbAdEventCallback() {
        });

        SplashAdConfig.init(builder.build());
    }

    private void initFacebookSDK() {
    }

    private void initOnProcess() {

    }

    private void initPrivacyAgreement() {
        // The guard keeps AppEnvironment from being initialised twice when something has already
        // done it earlier in startup.
        if (!AppEnvironment.isInitialized()) {
            AppEnvironment.init();
        }
    }

    private void initUmengDevice() {

    }

    private void initReserved() {
    }

    private void initAccessibility() {
    }

    private void initWebView() {

        // Overseas builds force the system WebView; the others set up the CommonWebView
        // environment instead.
        if (RegionUtil.isOverseas()) {
            MTWebSdk.forceWebView(MakeupApplication.getApplication(), MTWebSdk.WebType.SYSTEM);
        } else {
            CommonWebView.initEnvironment(MakeupApplication.getApplication());
        }

        CommonWebView.setSoftId(2);
        // Web logs are written when the log switch is on or in a debug build.
        CommonWebView.setWriteLog(LogSwitchUtil.isEnabled() || AppEnvironment.isDebug());
        CommonWebView.setIsForTest(AppEnvironment.isDebug());
        // Same authority string that AppVersionUtil.openFile passes to FileProvider, so both must
        // change together.
        CommonWebView.setAppProviderAuthority("com.renvozo.makeup.ownfileprovider");

        // The provider returns null for every scheme, so no scheme is mapped to a script class
        // here.
        MTScriptExecutor.setScriptProvider(new MTScriptExecutor.ScriptProvider() {

            @Nullable
            @Override
            public Class<? extends MTScript> getScriptClass(@NonNull String scheme) {
                return null;
            }
        });
    }

    private void initShare() {
        ShareManager.getInstance().init();
    }

    private void initAccount() {
        AccountUtil.init();
    }

    private void initUserData() {
        AccountUtil.syncUserData();
    }

    private void initTeemo() {

        // Builds the analytics config with debug mode from the environment, console logs at DEBUG
        // and file logs at INFO, and the shared holder.
        Teemo.Config config = Teemo.setup(MakeupApplication.getApplication())
                .setDefaultNetworkSwitcher(true)
                .setInDebug(AppEnvironment.isDebug())
                .setLogConsoleLevel(LogLevel.DEBUG)
                .setLogFileLevel(LogLevel.INFO)
                .setActivityPageRecordTag(17)
                .setTeemoHolder(teemoHolder);

        //SDK统计权限控制
        if (NetworkUtil.isNetworkAllowed()) {
            config.enableAllPrivacyControlls();
        } else {
            config.disableAllPrivacyControlls();
        }

        config.start();

        // The channel is always set; the user id is set only when an account is already logged in.
        Teemo.setChannel(AppEnvironment.getChannel());
        if (AccountUtil.isLogin()) {
            Teemo.setUserId(AccountUtil.getUserId());
        }

        // The extension broadcast receiver and the AB SDK start only after the main analytics
        // config has started.
        startTeemoExtend();
    }

    private void startTeemoExtend() {
        TeemoExtend.startReceiverBroadcast();
        TeemoExtend.startABSDK(true, null);
    }
}
