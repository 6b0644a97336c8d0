/*
 * Maps each string key to a file inside a hw_business folder of the app's internal or external
 * cache directory, and checks, reads, writes and deletes that file. The same key with different
 * external flags refers to two separate files. String reads, writes and deletes run on the
 * caller's thread. URL downloads run on HwbThreadExecutor's slow pool and land in a temporary file
 * that is renamed into place only after the whole body is written, so hasCache and getCachedString
 * never see a partial download.
 */
package com.renvozo.hwbusinesskit.core.utils;

import android.content.Context;

import com.renvozo.hwbusinesskit.core.utils.thread.AbsNamedRunnable;
import com.renvozo.hwbusinesskit.core.utils.thread.HwbThreadExecutor;
import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * 磁盘缓存：每个 key（可为 URL）存为缓存目录下以其 MD5 命名的文件；external 为 true 时用外部缓存目录
 */
public class DiskCacheUtil {
    public static File getCacheFile(boolean external, String key) {
        Context context = BaseApplication.getApplication();
        // The folder is created on every lookup so callers can write without checking first; the
        // mkdirs result is ignored because it is also false when the folder already exists.
        File dir = new File(external ? context.getExternalCacheDir() : context.getCacheDir(), "hw_business");
        dir.mkdirs();
        // The hex MD5 of the key's UTF-8 bytes gives a flat 32-character name for any key,
        // including URLs with slashes or query strings.
        return new File(dir, ByteString.encodeUtf8(key).md5().hex());
    }

    public static boolean hasCache(boolean external, String key) {
        return getCacheFile(external, key).exists();
    }

    public static String getCachedString(boolean external, String key) {
        File file = getCacheFile(external, key);
        // A missing file and a failed read both give null, so callers cannot tell them apart.
        if (!file.exists()) {
            return null;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readUtf8();
        } catch (IOException e) {
            TestLog.log(e);
            return null;
        }
    }

    public static void cacheStringOnCurrentThread(boolean external, String value, String key) {
        // Opening the sink replaces any earlier content of the file.
        try (BufferedSink sink = Okio.buffer(Okio.sink(getCacheFile(external, key)))) {
            sink.writeUtf8(value);
        } catch (IOException e) {
            TestLog.log(e);
        }
    }

    public static void removeCacheOnCurrentThread(boolean external, String key) {
        // The delete result is not reported; a key with no file is simply left without one.
        getCacheFile(external, key).delete();
    }

    /**
     * 异步下载 URL 内容，完整下载后才出现在缓存中
     */
    public static void cacheUrlOnThread(boolean external, String url) {
        HwbThreadExecutor.executorSlowTask(new AbsNamedRunnable("CacheUrlTask") {
            @Override
            public void execute() {
                File file = getCacheFile(external, url);
                // The temporary file is a sibling in the same folder, so the final rename stays
                // within one directory.
                File tmp = new File(file.getPath() + ".tmp");
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                     BufferedSink sink = Okio.buffer(Okio.sink(tmp))) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException so it takes the same cleanup
                        // path as a network failure.
                        throw new IOException("HTTP " + response.code());
                    }
                    sink.writeAll(response.body().source());
                } catch (IOException e) {
                    TestLog.log(e);
                    // The response and sink are already closed when this catch runs, so the
                    // partial temporary file can be deleted.
                    tmp.delete();
                    return;
                }
                // Reached only after the full body was written and the sink closed.
                tmp.renameTo(file);
            }
        });
    }
}
