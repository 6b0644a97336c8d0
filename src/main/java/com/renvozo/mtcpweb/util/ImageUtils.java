package com.renvozo.mtcpweb.util;

import android.graphics.Bitmap;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.webview.utils.FileNameGenerator;

public class ImageUtils {
    /** A cached JPEG scaled down to fit width x height (0 means no limit), or the image itself when it fits. */
    public static String compressImage(String path, int width, int height) {
        int[] size = BitmapUtils.getImageSize(path);
        float ratio = Math.min(width > 0 ? (float) width / size[0] : 1f, height > 0 ? (float) height / size[1] : 1f);
        if (ratio >= 1f) {
            return path;
        }
        Bitmap scaled = BitmapUtils.scaleBitmap(BitmapUtils.loadBitmap(path), ratio, true);
        String out = FileNameGenerator.generateImageCachePath();
        BitmapUtils.saveBitmap(scaled, out, Bitmap.CompressFormat.JPEG);
        BitmapUtils.recycle(scaled);
        return out;
    }
}
