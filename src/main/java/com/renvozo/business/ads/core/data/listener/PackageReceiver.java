/*
 * Listens for app install and uninstall broadcasts and keeps the shared AppInstallFilter in step.
 * An added package name goes to addPackage and a removed one to removePackage. Any other action is
 * ignored, and a broadcast without a data Uri is only logged.
 */
package com.renvozo.business.ads.core.data.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.business.ads.core.utils.AppInstallFilter;
import com.renvozo.business.ads.utils.LogUtils;

public class PackageReceiver extends BroadcastReceiver {

    private static final Boolean DEBUG = LogUtils.DEBUG;
    private static final String TAG = "PackageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is on the left of equals, so an intent with a null action falls through
        // both branches without throwing.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            if (DEBUG) {
                LogUtils.debug(TAG, "onReceive Intent.ACTION_PACKAGE_ADDED");
            }

            Uri data = intent.getData();
            if (data != null) {
                // Package broadcasts carry a data Uri of the form package:com.example.app, so the
                // scheme-specific part yields the bare name com.example.app.
                String packageName = data.getSchemeSpecificPart();
                AppInstallFilter.INSTANCE.addPackage(packageName);
                if (DEBUG) {
                    LogUtils.debug(TAG, "onReceive ACTION_PACKAGE_ADDED data != null packageName " + packageName);
                }
            } else {
                if (DEBUG) {
                    LogUtils.debug(TAG, "onReceive ACTION_PACKAGE_ADDED data == null");
                }
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            if (DEBUG) {
                LogUtils.debug(TAG, "onReceive Intent.ACTION_PACKAGE_REMOVED");
            }

            Uri data = intent.getData();
            if (data != null) {
                String packageName = data.getSchemeSpecificPart();
                AppInstallFilter.INSTANCE.removePackage(packageName);
                if (DEBUG) {
                    LogUtils.debug(TAG, "onReceive ACTION_PACKAGE_REMOVED data != null packageName " + packageName);
                }
            } else {
                if (DEBUG) {
                    LogUtils.debug(TAG, "onReceive ACTION_PACKAGE_REMOVED data == null");
                }
            }
        }
    }
}
