/*
 * Opens streams from files or assets, reads a whole stream into a UTF-8 string and closes
 * Closeables quietly. The caller owns every stream: openFile and openAsset hand it back open,
 * readString leaves it open, and close releases it without a checked exception.
 */
package com.renvozo.library.util.io;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 流工具
 */
public class StreamUtil {

    public static InputStream openFile(String path) throws IOException {
        return new FileInputStream(path);
    }

    public static InputStream openAsset(AssetManager assetManager, String name) throws IOException {
        return assetManager.open(name);
    }

    /**
     * 以 UTF-8 读完整个流，不关闭流
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads in 4096-byte chunks until end of stream; the bytes are collected before decoding,
        // so a multi-byte character split across chunks stays intact.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    public static void close(Closeable closeable) {
        // Null is accepted and close failures are swallowed, so this fits in a finally block.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
