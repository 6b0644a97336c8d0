/*
 * Receives package install and removal broadcasts and passes the affected package name to the
 * shared AppInstallFilter instance. Any other action, or an intent without data, is ignored after
 * an optional debug log.
 */
package com.renvozo.business.ads.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.business.ads.core.utils.AppInstallFilter;
import com.renvozo.business.ads.utils.LogUtils;

public class PackageReceiver extends BroadcastReceiver {
    private static final Boolean DEBUG = LogUtils.DEBUG;

    @Override
    public void onReceive(Context context, Intent intent) {
        String data;
        String action = intent.getAction();

        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            if (DEBUG) LogUtils.log("PackageReceiver", "onReceive Intent.ACTION_PACKAGE_ADDED");
            Uri packageData = intent.getData();
            if (packageData != null) {
                // For a package broadcast the data URI has the form package:<name>, so the
                // scheme-specific part is the bare package name: package:com.example.app gives
                // com.example.app.
                data = packageData.getSchemeSpecificPart();
                // addPackage passes the name to postUpdate, which submits the list change through
                // AsyncExecutor instead of applying it in this callback.
                AppInstallFilter.INSTANCE.addPackage(data);
                if (DEBUG) LogUtils.log("PackageReceiver", "onReceive ACTION_PACKAGE_ADDED data != null packageName " + data);
            } else {
                if (DEBUG) LogUtils.log("PackageReceiver", "onReceive ACTION_PACKAGE_ADDED data == null");
                return;
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (DEBUG) LogUtils.log("PackageReceiver", "onReceive Intent.ACTION_PACKAGE_REMOVED");
            Uri packageData = intent.getData();
            if (packageData != null) {
                data = packageData.getSchemeSpecificPart();
                // Removal takes the same route with type 2, which drops the name from both the
                // installed and the matched lists.
                AppInstallFilter.INSTANCE.removePackage(data);
                if (DEBUG) LogUtils.log("PackageReceiver", "onReceive ACTION_PACKAGE_REMOVED data != null packageName " + data);
            } else {
                if (DEBUG) LogUtils.log("PackageReceiver", "onReceive ACTION_PACKAGE_REMOVED data == null");
                return;
            }
        } else {
            return;
        }
    }
}
