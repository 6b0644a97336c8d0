package com.renvozo.webview.utils;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;

/**
 * Paths for the files the web view saves, and the Uri other apps get for them.
 */
public class FileNameGenerator {
    private static String sProviderAuthority;

    public static void setProviderAuthority(String authority) {
        sProviderAuthority = authority;
    }

    public static String getProviderAuthority() {
        return sProviderAuthority;
    }

    /** A new JPEG in the public Pictures folder. */
    public static String generateImageSavePath() {
        return newFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".jpg");
    }

    /** A new MP4 in the public Movies folder. */
    public static String generateVideoSavePath() {
        return newFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), ".mp4");
    }

    /** A new JPEG in the app's cache. */
    public static String generateImageCachePath() {
        return newFile(new File(BaseApplication.getApplication().getCacheDir(), "webview"), ".jpg");
    }

    private static String newFile(File dir, String suffix) {
        dir.mkdirs();
        return new File(dir, "MT_" + System.nanoTime() + suffix).getAbsolutePath();
    }

    /** A content Uri through the app's FileProvider when one is set, otherwise a file Uri. */
    public static Uri getUriForShareOthers(CommonWebView webView, File file) {
        String authority = webView.getFileProviderAuthority();
        if (TextUtils.isEmpty(authority)) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(webView.getContext(), authority, file);
    }
}
