/*
 * Started service that takes a URL and a target directory as intent extras, downloads on a
 * ThreadUtil worker and opens the finished file with AppVersionUtil.openFile. Each start runs its
 * own download and then calls stopSelf with its own startId. The service therefore stops only when
 * the request started last has finished.
 */
package com.renvozo.makeup.service.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.util.AppVersionUtil;
import com.renvozo.makeupcore.util.HttpClientUtil;
import com.renvozo.makeupcore.util.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file (an ad's app) into a directory and opens it when done.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    public static void startDownload(Context context, String url, String dir) {
        context.startService(new Intent(context, DownloadService.class).putExtra("url", url).putExtra("dir", dir));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // onStartCommand runs on the main thread, so only the extras are read here and the network
        // work moves to a worker.
        final String url = intent.getStringExtra("url");
        final String dir = intent.getStringExtra("dir");
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                File file = download(url, dir);
                if (file != null) {
                    AppVersionUtil.openFile(file.getPath());
                }
                stopSelf(startId);
            }
        });
        // Not restarted after the process is killed, so pending downloads are dropped rather than
        // redelivered.
        return START_NOT_STICKY;
    }

    static File download(String url, String dir) {
        File file = new File(dir, new File(Uri.parse(url).getLastPathSegment()).getName());
        try (Response response = HttpClientUtil.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx response returns null, so the caller opens nothing.
            if (!response.isSuccessful()) {
                return null;
            }
            // Creates any missing directories; its result is ignored, and a failure shows up as an
            // exception from FileOutputStream.
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } catch (Exception e) {
            Debug.log(TAG, "download failed: " + e);
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
