/*
 * Hands a page's download URL to Android's DownloadManager, which saves into the public Downloads
 * folder under a name guessed from the URL. A toast then reports whether enqueueing worked.
 */
package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.R;
import com.renvozo.webview.utils.Utils;

public class DownloadHelper {
    /** Hands the page's download to the system download manager, with a start or failure toast. */
    public static void downloadApk(String url, DownloadApkListener listener) {
        // The application context is used, so no activity needs to be alive for the download to
        // start.
        Context context = BaseApplication.getApplication();
        // Any failure, such as a non-HTTP URL that Request rejects, ends in the log line and the
        // failure toast.
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The system notification stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Without a Content-Disposition or MIME type, guessFileName works only from the URL,
            // so a path ending in app.apk gives app.apk.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, null));
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            Utils.showToast(context.getString(R.string.meitu_webview_start_download));
        } catch (Exception e) {
            Utils.e("DownloadHelper", "downloadApk " + e);
            Utils.showToast(context.getString(R.string.meitu_webview_download_failed));
        }
    }
}
