/*
 * Helpers shared by the web view: HTTP streams through one OkHttp client, and logging that is on
 * only when CommonWebView allows it. It also scans media, copies picked pictures into the cache,
 * shows toasts from any thread, checks URLs for APKs and picks the language sent in requests.
 */
package com.renvozo.webview.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class Utils {
    /**
     * One client for all calls, so they share its connection pool and threads; it carries the
     * grace redirect interceptor.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(HttpClient.REDIRECT).build();

    /** Opens a URL through OkHttp with the grace redirect, like the app's other requests; an answer that is not a success throws. */
    public static InputStream openStream(String url) throws IOException {
        Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        // On failure the response is closed here. On success the caller owns the body stream, and
        // closing it releases the response.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response.body().byteStream();
    }

    public static void d(String tag, String msg) {
        // All four log helpers write only when CommonWebView.isWriteLog() is true.
        if (CommonWebView.isWriteLog()) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (CommonWebView.isWriteLog()) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (CommonWebView.isWriteLog()) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (CommonWebView.isWriteLog()) Log.e(tag, msg);
    }

    /** Makes the file show up in the media library. */
    public static void scanFile(String path) {
        MediaScannerConnection.scanFile(BaseApplication.getApplication(), new String[]{path}, null, null);
    }

    /** Copies the picture at uri into the app's cache; null when it cannot be read. */
    public static String copyToImageCache(Context context, Uri uri) {
        String path = FileNameGenerator.generateImageCachePath();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             BufferedSink sink = Okio.buffer(Okio.sink(new File(path)))) {
            // writeAll copies until the input ends, and try-with-resources closes both streams.
            // Any exception, such as a missing file or denied permission, turns into null.
            sink.writeAll(Okio.source(in));
            return path;
        } catch (Exception e) {
            e("Utils", "copyToImageCache " + e);
            return null;
        }
    }

    /** Shows a short toast; may be called from any thread. */
    public static void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Toast needs a thread with a Looper, hence the post to the main one.
                Toast.makeText(BaseApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isApkFile(String url) {
        String path = TextUtils.isEmpty(url) ? null : Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".apk");
    }

    /** The device's ISO 639-1 language when raw/lang_639_1 lists it, otherwise "en". */
    public static String getHttpLangParam() {
        String lang = Locale.getDefault().getLanguage();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BaseApplication.getApplication().getResources().openRawResource(R.raw.lang_639_1)))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Each line of the list is trimmed and compared in full. A device language not in
                // the list, or a read error, gives "en".
                if (line.trim().equals(lang)) return lang;
            }
        } catch (Exception e) {
            e("Utils", "getHttpLangParam " + e);
        }
        return "en";
    }
}
