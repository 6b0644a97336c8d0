/*
 * Holds the individual steps of the splash page, each a small call into another module. The steps
 * cover environment setup, resets of the camera, editor and guide preferences, the analytics
 * channel, an update check, an ad preload, a home data load and an account sync. Several steps
 * only log. The order in which they run is decided by the caller.
 */
package com.renvozo.makeup.startup.activity;

import android.app.Activity;
import android.app.AlertDialog;

import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.home.data.HomeDataManager;
import com.renvozo.makeup.util.AppVersionUtil;
import com.renvozo.makeup.util.MakeupPrefs;
import com.renvozo.makeupcamera.util.CameraPreferences;
import com.renvozo.makeupcore.config.AppEnvironment;
import com.renvozo.makeupcore.util.ThreadUtil;
import com.renvozo.makeupeditor.data.prefs.EditorMaterialPreferences;
import com.renvozo.makeupeditor.material.local.part.LocalPartMaterialManager;

/**
 * The steps of the startup page, run by InitStartupTask.
 */
class StartupPresenter {
    private static final String TAG = "StartupPresenter";

    private final MakeupStartupBaseActivity activity;

    StartupPresenter(MakeupStartupBaseActivity activity) {
        this.activity = activity;
    }

    void initBase() {
        // The guard makes a repeated initBase leave an already initialized environment alone.
        if (!AppEnvironment.isInitialized()) {
            AppEnvironment.init();
        }
    }

    void loadConfig() {
        Debug.log(TAG, "loadConfig: debug=" + AppEnvironment.isDebug() + " channel=" + AppEnvironment.getChannel());
    }

    void initFirstInstall() {
        // Sets the show-guide flag to true unconditionally; the caller decides when this counts as
        // a first install.
        MakeupPrefs.setShowGuidePage(true);
    }

    void copyDefaultMaterials() {
        // Marks the local part materials as not loaded.
        LocalPartMaterialManager.setLoaded(false);
    }

    void initDefaultMakeup() {
        Debug.log(TAG, "initDefaultMakeup");
    }

    void initDefaultSettings() {
        // Clears only the preview ratio; the first-open flag is kept.
        CameraPreferences.resetSettings();
    }

    void initDefaultFilters() {
        EditorMaterialPreferences.reset();
    }

    void updateMaterials() {
        Debug.log(TAG, "updateMaterials");
    }

    void initStatistics() {
        Teemo.setChannel(AppEnvironment.getChannel());
    }

    void checkAppUpdate() {
        // Runs once per update: the flag is cleared after the new version code is logged.
        if (AppVersionUtil.isAppUpdate()) {
            Debug.log(TAG, "app updated to " + AppVersionUtil.getVersionCode());
            AppVersionUtil.setAppUpdate(false);
        }
    }

    void initThirdParty(Activity page) {
        Debug.log(TAG, "initThirdParty " + page.getLocalClassName());
    }

    void preloadAds() {
        StartupAdClient.getInstance().preloadAdStartup();
    }

    void loadHomeData() {
        // Reads the cached banners synchronously on the calling thread.
        HomeDataManager.getInstance().load();
    }

    void syncAccount() {
        // The sync runs off the calling thread on ThreadUtil, holding the activity.
        ThreadUtil.execute(new AccountSyncRunnable(activity));
    }

    void reportStartup() {
        Debug.log(TAG, "startup " + MakeupPrefs.getStartCount());
    }

    void showNetworkTip() {
        // Not cancelable, so the dialog closes only through OK, whose listener receives the
        // activity.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.error_network)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogDismissListener(activity))
                .show();
    }
}
