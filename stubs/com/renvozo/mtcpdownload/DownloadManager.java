// Stand-in for the maker's download SDK: nothing is ever recorded as downloaded; a download goes to the
// system download manager and launchApp opens an installed app.
package com.renvozo.mtcpdownload;

import android.content.Context;
import android.content.Intent;

import com.renvozo.mtcpdownload.entity.AppInfo;
import com.renvozo.webview.download.DownloadHelper;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance(Context context) {
        return INSTANCE;
    }

    public AppInfo query(Context context, String url, String packageName, int versionCode, String extra) {
        return null;
    }

    public void download(Context context, AppInfo info) {
        DownloadHelper.downloadApk(info.getUrl(), null);
    }

    public void pause(Context context, String url) {
    }

    public void install(Context context, AppInfo info) {
    }

    public void launchApp(Context context, AppInfo info) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.getPackageName());
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
