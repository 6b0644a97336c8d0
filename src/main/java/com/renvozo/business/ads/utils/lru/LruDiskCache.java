/*
 * Wraps a Glide DiskLruCache that holds one file per entry, keyed by the lowercase MD5 hex of the
 * url.
 */
package com.renvozo.business.ads.utils.lru;

import android.text.TextUtils;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.renvozo.business.ads.utils.AdCryptoUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 按 url 存取素材文件的 LRU 磁盘缓存（键为 url 的 MD5），超出 maxSize 时淘汰最久未用的文件。
 */
public class LruDiskCache {
    final DiskLruCache cache;

    LruDiskCache(DiskLruCache cache) {
        this.cache = cache;
    }

    public long getMaxSize() {
        return cache.getMaxSize();
    }

    public void setMaxSize(long maxSize) {
        cache.setMaxSize(maxSize);
    }

    /** 已缓存的文件，未缓存时为 null */
    public File get(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Reading an entry counts as a use for eviction. A read error is logged and treated as
            // not cached.
            DiskLruCache.Value value = cache.get(AdCryptoUtils.md5(url));
            return value == null ? null : value.getFile(0);
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }

    /** 把 in 的内容存为 url 的缓存文件并返回该文件；同时下载同一素材（如预拉取与加载）时依次写入 */
    public synchronized File put(String url, InputStream in) throws IOException {
        DiskLruCache.Editor editor = cache.edit(AdCryptoUtils.md5(url));
        // DiskLruCache gives no editor while another edit of the same key is open.
        if (editor == null) {
            throw new IOException("cache entry is being written: " + url);
        }
        try {
            // put does not close in; the caller keeps ownership of the stream.
            try (OutputStream out = new FileOutputStream(editor.getFile(0))) {
                in.transferTo(out);
            }
            editor.commit();
        } finally {
            // If the copy or the commit throws, this discards the partial file, so the entry stays
            // as it was.
            editor.abortUnlessCommitted();
        }
        // Reads back through get so the returned file is the committed one. It is null if that
        // read fails.
        return get(url);
    }
}
