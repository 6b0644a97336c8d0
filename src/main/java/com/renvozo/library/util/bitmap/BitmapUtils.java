/*
 * Helpers around Bitmap: an availability check for non-null and not recycled, guarded recycling, a
 * header-only size probe, decoding, ratio scaling and saving to a file. Each method that takes a
 * Bitmap first checks isAvailable and returns null or false for an unusable one.
 */
package com.renvozo.library.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 位图工具
 */
public class BitmapUtils {

    public static boolean isAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void recycle(Bitmap bitmap) {
        if (isAvailable(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * 只读图片头，返回 {宽, 高}；读不出时为 {-1, -1}
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds no pixels are allocated and decodeFile returns null; only
        // outWidth and outHeight are filled.
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 按比例缩放；recycleSrc 为 true 时回收原图（结果就是原图时除外）
     */
    public static Bitmap scaleBitmap(Bitmap src, float ratio, boolean recycleSrc) {
        if (!isAvailable(src)) {
            return null;
        }
        // Each side is rounded and clamped to at least 1 pixel; for example 100x3 at ratio 0.1
        // becomes 10x1 instead of 10x0, which createScaledBitmap would reject.
        int width = Math.max(1, Math.round(src.getWidth() * ratio));
        int height = Math.max(1, Math.round(src.getHeight() * ratio));
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        // createScaledBitmap may hand back src itself when the size is unchanged, and recycling it
        // then would destroy the result.
        if (recycleSrc && scaled != src) {
            src.recycle();
        }
        return scaled;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (!isAvailable(bitmap)) {
            return false;
        }
        File parent = new File(path).getParentFile();
        // Missing parent folders are created; if that fails, opening the stream fails and the
        // method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(path)) {
            // Quality 100 is passed for every format; PNG, being lossless, ignores it.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
