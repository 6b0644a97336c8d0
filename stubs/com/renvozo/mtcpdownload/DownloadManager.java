// Stand-in for the maker's download SDK: download fetches the app's file through OkHttp with the grace redirect
// into the app's download folder and broadcasts each status (connecting, progress, done, failed) as the SDK does;
// query answers from the downloads it recorded; launchApp opens an installed app.
package com.renvozo.mtcpdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.URLUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.mtcpdownload.entity.AppInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HttpClient.REDIRECT).build();
    private final Map<String, AppInfo> downloads = new ConcurrentHashMap<>();

    public static DownloadManager getInstance(Context context) {
        return INSTANCE;
    }

    public AppInfo query(Context context, String url, String packageName, int versionCode, String extra) {
        return url == null ? null : downloads.get(url);
    }

    public void download(Context context, AppInfo info) {
        String url = info.getUrl();
        Context app = context.getApplicationContext();
        send(app, info, 1, 0, 0);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                send(app, info, 5, downloads.get(url).getProgress(), 0);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), URLUtil.guessFileName(url, null, null));
                try (Response r = response; InputStream in = r.body().byteStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    long length = r.body().contentLength(), done = 0;
                    send(app, info, 3, 0, 21);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (length > 0 && (int) (done * 100 / length) != downloads.get(url).getProgress()) {
                            send(app, info, 3, (int) (done * 100 / length), 0);
                        }
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                send(app, info, 6, 100, 0);
            }
        });
    }

    /** Records the download's new status and broadcasts it to the app's download receivers. */
    private void send(Context context, AppInfo info, int status, int progress, int extrStatus) {
        AppInfo record = new AppInfo();
        record.setUrl(info.getUrl());
        record.setPackageName(info.getPackageName());
        record.setVersionCode(info.getVersionCode());
        record.setName(URLUtil.guessFileName(info.getUrl(), null, null));
        record.setStatus(status);
        record.setProgress(progress);
        record.setExtrStatus(extrStatus);
        downloads.put(info.getUrl(), record);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("action_download_broad_cast").putExtra("extra_app_info", record));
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
