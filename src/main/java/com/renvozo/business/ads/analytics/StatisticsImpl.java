/*
 * Fans every ad analytics event out to a server reporter and a big-data reporter, after init has
 * configured the pipeline. init copies keys, channel, host and environment flags into static
 * holders, builds the reporter list and, unless fixedTime is set, starts the realtime and batch
 * report threads. Each event method first runs the superclass handler, then blocks in awaitInit
 * until the reporter list exists, then forwards the entity to each reporter in list order, server
 * first. start asks for cloud settings and then flushes every reporter. The single instance is
 * built lazily through a holder class.
 */
package com.renvozo.business.ads.analytics;

import android.content.Context;
import android.util.Log;

import com.renvozo.business.ads.analytics.bigdata.AbsRequest;
import com.renvozo.business.ads.analytics.bigdata.BigDataReporter;
import com.renvozo.business.ads.analytics.bigdata.CloudInfoUtil;
import com.renvozo.business.ads.analytics.common.AdEventListener;
import com.renvozo.business.ads.analytics.common.AnalyticsConfig;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.report.BatchReportThread;
import com.renvozo.business.ads.analytics.common.report.RealtimeReportThread;
import com.renvozo.business.ads.analytics.common.entities.bigdata.AdFailedEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.AdPreImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.DownloadEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.LaunchEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.PreImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.SuccessfulJumpEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ViewImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.server.DspEntity;
import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.analytics.common.entities.server.LoadEntity;
import com.renvozo.business.ads.analytics.common.entities.server.MaterialEntity;
import com.renvozo.business.ads.analytics.common.entities.server.SettingEntity;
import com.renvozo.business.ads.analytics.common.entities.server.ViewImpressionCloseEntity;
import com.renvozo.business.ads.analytics.server.ServerConfig;
import com.renvozo.business.ads.analytics.server.ServerReporter;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class StatisticsImpl extends AdEventListener {

    protected static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Static, so getContext returns whatever context the last init call stored, or null before any
     * init.
     */
    private static Context appContext;

    /**
     * Guards building the reporter list and is the monitor that event threads wait on until init
     * finishes.
     */
    private final Object lock = new Object();

    /**
     * Volatile so that awaitInit can skip the lock once init has run. reporters is assigned before
     * this flag is written, so a thread that reads true also sees the list.
     */
    private volatile boolean initialized;

    private List<AdEventListener> reporters;

    private StatisticsImpl() {
    }

    public static StatisticsImpl getInstance() {
        return SingletonHolder.instance;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Builds the list only when it is null or empty, so calling init again keeps the existing
     * reporter objects. Either way it marks the pipeline initialized and wakes every thread
     * waiting in awaitInit.
     */
    private void initReporters() {
        synchronized (lock) {
            if (reporters == null || reporters.size() == 0) {
                ServerReporter reporter = new ServerReporter();
                BigDataReporter bigDataReporter = new BigDataReporter();
                reporters = new ArrayList<>();
                reporters.add(reporter);
                reporters.add(bigDataReporter);
            }
            initialized = true;
            lock.notifyAll();
        }
    }

    /**
     * Any event or flush that arrives before init waits here until some other thread runs init. A
     * thread that calls an event before it has ever called init itself never returns. An interrupt
     * is logged and the wait goes on, because the loop only exits once initialized is true.
     */
    private void awaitInit() {
        if (!initialized) {
            synchronized (lock) {
                while (!initialized) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        if (DEBUG) LogUtils.debug( "StatisticsImpl", "awaitInit() called, InterruptedException = " + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Global settings must be in place before initReporters releases waiting event threads. For
     * that reason every static holder is written first and the reporters come last.
     */
    public void init(Context context, String appKey, String password, String publicKey, String channel, String accessSdkVersion, String host, boolean isForTestEnvironment, boolean isAutoTestForBigData) {
        if (DEBUG) {
            // The password is masked in this log line; the other arguments are printed as given.
            LogUtils.debug("StatisticsImpl", "init() called with: context = [" + context + "], appKey = ["
                            + appKey + "], password = [***], publicKey = [" + publicKey + "], channel = ["
                            + channel + "], accessSdkVersion = [" + accessSdkVersion + "], host = [" + host + "], isForTestEnvironment = [" + isForTestEnvironment + "], isAutoTestForBigData = [" + isAutoTestForBigData + "]");
        }
        // Logs a fixed build tag at info level whether or not debug logging is on.
        Log.i("mt_business_ana", "4.12.0-SNAPSHOT201907051105");
        appContext = context;

        ServerConfig.host = host;

        // These flags are read when each big-data request is constructed, so they affect only
        // requests built after this point.
        AbsRequest.forTestEnvironment = isForTestEnvironment;
        AbsRequest.autoTestForBigData = isAutoTestForBigData;

        MtbAnalyticConstants.setAppKey(appKey);
        MtbAnalyticConstants.setPassword(password);
        MtbAnalyticConstants.setPublicKey(publicKey);
        MtbAnalyticConstants.setChannel(channel);
        MtbAnalyticConstants.setAccessSdkVersion(accessSdkVersion);

        initReporters();

        // With fixedTime set, no report thread is started here, and start also does nothing.
        if (!AnalyticsConfig.fixedTime) {
            // The NEW-state checks let init be called more than once. A second start on the same
            // Thread would throw IllegalThreadStateException.
            if (RealtimeReportThread.getInstance().getState() == Thread.State.NEW) {
                RealtimeReportThread.getInstance().start();
            }

            if (BatchReportThread.getInstance().getState() == Thread.State.NEW) {
                BatchReportThread.getInstance().start();
            }
        }
    }


    /**
     * Each event method follows the same order: superclass hook, wait for init, then deliver to
     * each reporter in list order. If one reporter throws, the reporters after it do not receive
     * the event.
     */
    @Override
    public void onAdFailed(AdFailedEntity entity) {
        super.onAdFailed(entity);
        awaitInit();

        // The list is read without the lock. This relies on the volatile initialized flag for
        // visibility, and on the list never being replaced after it is first built.
        for (AdEventListener listener : reporters) {
            listener.onAdFailed(entity);
        }
    }

    @Override
    public void onAdPreImpression(AdPreImpressionEntity entity) {
        super.onAdPreImpression(entity);
        awaitInit();

        for (AdEventListener listener : reporters) {
            listener.onAdPreImpression(entity);
        }
    }

    @Override
    public void onClick(ClickEntity entity) {
        super.onClick(entity);
        awaitInit();

        for (AdEventListener listener : reporters) {
            listener.onClick(entity);
        }
    }

    @Override
    public void onDownload(DownloadEntity entity) {
        super.onDownload(entity);
        awaitInit();

        for (AdEventListener listener : reporters) {
            listener.onDownload(entity);
        }
    }

    @Override
    public void onImpression(ImpressionEntity entity) {
        super.onImpression(entity);
        awaitInit();

        for (AdEventListener listener : reporters) {
            listener.onImpression(entity);
        }
    }

    @Override
    public void onLaunch(LaunchEntity entity) {
        super.onLaunch(entity);
        awaitInit();

        for (AdEventListener listener : reporters) {
            listener.onLaunch(entity);
        }
    }

    @Override
    public void onPreImpression(PreImpressionEntity entity) {
        super.onPreImpression(entity);
        awaitInit();

        for (AdEventListener listener : reporters) {
            listener.onPreImpression(entity);
        }
    }

    @Override
    public void onSuccessfulJump(SuccessfulJumpEntity entity) {
        super.onSuccessfulJump(entity);
        awaitInit();

        for (AdEventListener listener : reporters) {
            listener.onSuccessfulJump(entity);
        }
    }

    @Override
    public void onViewImpression(ViewImpressionEntity entity) {
        super.onViewImpression(entity);
        awaitInit();

        for (AdEventListener listener : reporters) {
            listener.onViewImpression(entity);
        }
    }

    /**
     * The server-side entity types from here down are also forwarded to both reporters, not only
     * to the server one.
     */
    @Override
    public void onDsp(DspEntity entity) {
        super.onDsp(entity);
        awaitInit();

        for (AdEventListener listener : reporters) {
            listener.onDsp(entity);
        }
    }

    @Override
    public void onInstallPackage(InstallPackageEntity entity) {
        super.onInstallPackage(entity);
        awaitInit();

        for (AdEventListener listener : reporters) {
            listener.onInstallPackage(entity);
        }
    }

    @Override
    public void onLoad(LoadEntity entity) {
        super.onLoad(entity);
        awaitInit();

        for (AdEventListener listener : reporters) {
            listener.onLoad(entity);
        }
    }

    @Override
    public void onMaterial(MaterialEntity entity) {
        super.onMaterial(entity);
        awaitInit();

        for (AdEventListener listener : reporters) {
            listener.onMaterial(entity);
        }
    }

    @Override
    public void onSetting(SettingEntity entity) {
        super.onSetting(entity);
        awaitInit();

        for (AdEventListener listener : reporters) {
            listener.onSetting(entity);
        }
    }

    @Override
    public void onViewImpressionClose(ViewImpressionCloseEntity entity) {
        super.onViewImpressionClose(entity);
        awaitInit();

        for (AdEventListener listener : reporters) {
            listener.onViewImpressionClose(entity);
        }
    }


    /**
     * Does nothing when fixedTime is set. Otherwise it starts the cloud settings request and then
     * flushes, and like every event it blocks until init has run.
     */
    public void start() {
        if (!AnalyticsConfig.fixedTime) {
            CloudInfoUtil.requestCloudEntity(appContext);
            flush();
        }
    }

    @Override
    public void flush() {
        super.flush();
        awaitInit();
        for (AdEventListener listener : reporters) {
            listener.flush();
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created once
     * and the JVM's class initialization guards it across threads.
     */
    private static class SingletonHolder {
        private static StatisticsImpl instance = new StatisticsImpl();
    }
}
