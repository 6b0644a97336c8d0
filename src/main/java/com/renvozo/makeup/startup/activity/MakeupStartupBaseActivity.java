/*
 * The startup steps are chained through package-level static methods. Each helper class holds the
 * activity and calls the next step, so control passes: onCreate, then ClearPreferencesTask or
 * onClearFinished, LoginCheckRunnable, onLoginChecked, InitStartupTask, then either showNetworkTip
 * or delayedStartup, and finally an ad callback that calls finishStartup. The presenter and
 * startupStatus fields are set once in onCreate, and the static accessors let the tasks read them.
 * finishStartup posts StartupFinishEvent, which also closes LauncherSplashActivity.
 */
package com.renvozo.makeup.startup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.io.FileUtil;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.makeup.util.AppVersionUtil;
import com.renvozo.makeup.util.IgnoreFileUtil;
import com.renvozo.makeup.util.MakeupPrefs;
import com.renvozo.makeup.home.HomeCreateActivity;
import com.renvozo.makeup.home.data.HomeDataManager;
import com.renvozo.makeup.push.innerpush.InnerPushManager;
import com.renvozo.makeup.push.outerpush.OuterPushManager;
import com.renvozo.makeupcamera.util.CameraPreferences;
import com.renvozo.makeupcore.modular.preference.ModularPreferences;
import com.renvozo.makeupcore.modular.state.ModularStatus;
import com.renvozo.makeupcore.privacy.PrivacyPreferences;
import com.renvozo.makeupcore.util.FeatureSwitch;
import com.renvozo.makeupcore.util.PathUtil;
import com.renvozo.makeupeditor.cache.EditorCacheManager;
import com.renvozo.makeupeditor.material.local.part.LocalPartMaterialManager;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupManager;
import com.renvozo.usercenter.MTPrivacyDialogActivity;
import com.renvozo.util.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Startup page built on the privacy dialog activity; onCreate runs the startup chain: the preference
 * clear when a version change asks for it, the login check, InitStartupTask, the network tip, then
 * the startup ad, which leads to the home page.
 */
public class MakeupStartupBaseActivity extends MTPrivacyDialogActivity {
    /**
     * Created in onCreate before any step of the chain runs, so every later getPresenter call sees
     * a non-null presenter.
     */
    private StartupPresenter presenter;
    // AppVersionUtil.handleVersionChange's answer: 0 same version, 1 first run, 2 version changed
    private int startupStatus;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MakeupStartupActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new StartupPresenter(this);
        // The stored version is read before handleVersionChange runs, so the below-3000 test uses
        // the value as it was before that call.
        int savedVersion = AppVersionUtil.getVersionCode();
        startupStatus = AppVersionUtil.handleVersionChange(this);
        // The clear runs only for an upgrade (status 2) from a stored version below 3000, and only
        // until the flag is set. For example, an upgrade from 2900 clears once, but a first
        // install (status 1) or an upgrade from 3100 goes straight to onClearFinished.
        if (startupStatus == 2 && savedVersion < 3000 && !AppVersionUtil.hasClearedBelow3000()) {
            new ClearPreferencesTask(this).execute();
        } else {
            onClearFinished(this);
        }
    }

    /**
     * The event is posted before this page closes, so the splash page's subscriber also finishes
     * and both pages leave the stack.
     */
    public void finishStartup() {
        EventBus.getDefault().post(new StartupFinishEvent());
        finish();
    }

    static StartupPresenter getPresenter(MakeupStartupBaseActivity activity) {
        return activity.presenter;
    }

    static int getStartupStatus(MakeupStartupBaseActivity activity) {
        return activity.startupStatus;
    }

    /**
     * Empty hook; ClearPreferencesTask calls it on the main thread just before the background
     * clear starts.
     */
    void beforeClear() {
    }

    /**
     * Empty hook; it is called on the main thread after the clear, and only if the activity is
     * still alive.
     */
    void afterClear() {
    }

    /**
     * Runs the login check synchronously on the calling thread, which is the main thread from both
     * onCreate and the clear task's onPostExecute.
     */
    static void onClearFinished(MakeupStartupBaseActivity activity) {
        new LoginCheckRunnable(activity).run();
    }

    /**
     * A token-check callback may arrive off the main thread, so the AsyncTask is created and
     * executed on the UI thread. The inner class needs an enclosing instance, hence activity.new.
     */
    static void onLoginChecked(MakeupStartupBaseActivity activity) {
        activity.runOnUiThread(() -> activity.new InitStartupTask(activity).execute());
    }

    static void delayedStartup(MakeupStartupBaseActivity activity) {
        // With an ad the ad page shows and then opens HomeCreateActivity; without one the callback
        // opens the main page.
        StartupAdClient.getInstance().startAdActivity(activity, HomeCreateActivity.class.getName(),
                new MtbStartupAdCallbackImpl(activity));
    }

    /**
     * Posting to the decor view defers delayedStartup to a later main-thread message, letting the
     * current dialog or click handling finish first.
     */
    static void continueStartup(MakeupStartupBaseActivity activity) {
        activity.getWindow().getDecorView().post(new DelayedStartupRunnable(activity));
    }

    /**
     * Reached from StartupAdListenerImpl.onAdFinish when the app's own startup ad ends.
     */
    static void onStartupAdFinished(MakeupStartupBaseActivity activity) {
        activity.finishStartup();
    }

    /**
     * 异步任务：清除配置
     */
    private static class ClearPreferencesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Held weakly so the task does not keep a closed activity alive; onPostExecute checks for
         * null and isFinishing before continuing.
         */
        private WeakReference<MakeupStartupBaseActivity> activityRef;

        ClearPreferencesTask(MakeupStartupBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            activityRef.get().beforeClear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // These preference stores are cleared off the main thread, and the chain continues
            // only from onPostExecute.
            Debug.log("dev", "====clearSP");
            LocalPartMaterialManager.clearPreferences();
            EditorCacheManager.clearPreferences();
            InnerPushManager.clearPreferences();
            OuterPushManager.clearPreferences();
            MakeupPrefs.clearData();
            CameraPreferences.clearPreferences();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The flag is saved even when the activity is gone, so a later start does not repeat
            // the clear. The login step continues only for a live activity.
            AppVersionUtil.setClearedBelow3000(true);
            MakeupStartupBaseActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.afterClear();
                MakeupStartupBaseActivity.onClearFinished(activity);
            }
        }
    }

    private class FinishSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ClearPreferencesTask task) {
            if (task != null) {
                finish();
            }
        }
    }

    /**
     * 异步任务：启动初始化
     */
    private class InitStartupTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<MakeupStartupBaseActivity> activityRef;

        InitStartupTask(MakeupStartupBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            IgnoreFileUtil.createNoMediaFile();
            FileUtil.deleteDirectory(FileUtil.getFile(PathUtil.getCachePath()), false);
            InnerPushManager.initialize();
            InnerPushManager.refresh();
            // 启动次数最多记到10
            if (MakeupPrefs.getStartCount() < 10) {
                MakeupPrefs.setStartCount(MakeupPrefs.getStartCount() + 1);
            }
            CameraPreferences.setFirstOpen(false);
            MakeupPrefs.setFirstLaunch(false);
            if (ModularPreferences.shouldRecordTime()) {
                ModularPreferences.setRecordTime(new Date().getTime());
            }
            MakeupStartupBaseActivity activity = activityRef.get();
            // The presenter steps run only while the activity is alive and not finishing, because
            // the presenter is owned by that activity.
            if (activity != null && !activity.isFinishing()) {
                MakeupStartupBaseActivity.getPresenter(activity).initBase();
                MakeupStartupBaseActivity.getPresenter(activity).loadConfig();
                // A first run (status 1) runs the default-data setup before the common steps.
                if (MakeupStartupBaseActivity.getStartupStatus(activity) == 1) {
                    MakeupStartupBaseActivity.getPresenter(activity).initFirstInstall();
                    MakeupStartupBaseActivity.getPresenter(activity).copyDefaultMaterials();
                    HomeDataManager.getInstance().clearCache();
                    MakeupStartupBaseActivity.getPresenter(activity).initDefaultMakeup();
                    MakeupStartupBaseActivity.getPresenter(activity).initDefaultSettings();
                    MakeupStartupBaseActivity.getPresenter(activity).initDefaultFilters();
                    MakeupStartupBaseActivity.getPresenter(activity).updateMaterials();
                }
                MakeupStartupBaseActivity.getPresenter(activity).updateMaterials();
                MakeupStartupBaseActivity.getPresenter(activity).initStatistics();
                MakeupStartupBaseActivity.getPresenter(activity).checkAppUpdate();
                MakeupStartupBaseActivity.getPresenter(activity).initThirdParty(MakeupStartupBaseActivity.this);
                MakeupStartupBaseActivity.getPresenter(activity).preloadAds();
                MakeupStartupBaseActivity.getPresenter(activity).loadHomeData();
                MakeupStartupBaseActivity.getPresenter(activity).syncAccount();
                MakeupStartupBaseActivity.getPresenter(activity).reportStartup();
                ModularStatus.setReady(false);
                ThemeMakeupManager.getInstance().load();
                ActivityUtils.initActivityWithFlag(MakeupStartupBaseActivity.this, !PrivacyPreferences.isAccepted());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            MakeupStartupBaseActivity activity = activityRef.get();
            // The network tip is shown only on a first run, with no network and the feature switch
            // on. For example, a first launch offline with the switch enabled shows the tip, and
            // the chain then waits until something calls continueStartup, as DialogDismissListener
            // does. Every other case goes straight to the ad step.
            if (activity != null && !activity.isFinishing()) {
                if (MakeupStartupBaseActivity.getStartupStatus(activity) == 1 && !NetUtils.isNetworkAvailable(activity)
                        && FeatureSwitch.isEnabled()) {
                    MakeupStartupBaseActivity.getPresenter(activity).showNetworkTip();
                } else {
                    MakeupStartupBaseActivity.delayedStartup(activity);
                }
            }
        }
    }
}
