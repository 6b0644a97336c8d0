/*
 * Builds the JavaScript strings loaded into the page: postMessage results keyed by handler code, a
 * resume event and a page clear. It also builds image results that carry either base64 data or the
 * size and path of a copy that may be scaled down.
 */
package com.renvozo.webview.mtscript;

import android.graphics.Bitmap;
import android.util.Base64;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

/**
 * Scripts that hand results to the page through its MTJs object.
 */
public class MTJavaScriptFactory {
    public static String createClearH5JsString() {
        return "javascript:document.open();document.close();";
    }

    public static String createResumeJs() {
        return "MTJs.dispatchEvent('_resume_');";
    }

    public static String createJsPostString(String code, String data) {
        // code and data go in as raw JavaScript. Handler "3" with data {code: 0} gives
        // javascript:MTJs.postMessage({handler: 3, data: {code: 0}});.
        return "javascript:MTJs.postMessage({handler: " + code + ", data: " + data + "});";
    }

    public static String createJsPostString(String code, int resultCode) {
        return createJsPostString(code, "{code: " + resultCode + "}");
    }

    public static String createImageBase64JsString(String code, String path) throws IOException {
        try (BufferedSource source = Okio.buffer(Okio.source(new File(path)))) {
            // NO_WRAP keeps line breaks out of the single-quoted JS string, where a newline would
            // be a syntax error. The whole file is read into memory, and a read failure throws to
            // the caller.
            String base64 = Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP);
            return createJsPostString(code, "{code: 0, base64: 'data:image/jpeg;base64," + base64 + "'}");
        }
    }

    /** The image's size and path, scaled down to fit maxWidth/maxHeight when given (0 means no limit). */
    public static String[] createImageInfoJsString(String code, String imagePath, int maxWidth, int maxHeight) {
        int[] dimension = BitmapUtils.getImageSize(imagePath);
        float ratio = 1.0f;
        // Only a limit that is set counts, and with both set the tighter one wins. A 4000x3000
        // image with maxWidth 1000 and maxHeight 1000 gets min(0.25, 0.333) = 0.25.
        if (maxWidth > 0 && maxHeight == 0) {
            ratio = (float) maxWidth / dimension[0];
        } else if (maxHeight > 0 && maxWidth == 0) {
            ratio = (float) maxHeight / dimension[1];
        } else if (maxWidth > 0 && maxHeight > 0) {
            ratio = Math.min((float) maxWidth / dimension[0], (float) maxHeight / dimension[1]);
        }
        // Images are never scaled up. At a ratio of 1 or more, or when the bitmap cannot be made,
        // the original path and size are reported.
        if (ratio < 1.0f) {
            Bitmap image = BitmapUtils.scaleBitmap(BitmapUtils.loadBitmap(imagePath), ratio, true);
            if (image != null) {
                dimension[0] = image.getWidth();
                dimension[1] = image.getHeight();
                // In the 4000x3000 example, the result is a JPEG saved next to the original as
                // <path>_1000x750.
                String newImagePath = imagePath + "_" + dimension[0] + "x" + dimension[1];
                BitmapUtils.saveBitmap(image, newImagePath, Bitmap.CompressFormat.JPEG);
                image.recycle();
                imagePath = newImagePath;
                Utils.d("MTJavaScriptFactory", "scale image to " + dimension[0] + "x" + dimension[1]);
            }
        }
        String info = "[{width:" + dimension[0] + ",height:" + dimension[1] + ",img:'" + imagePath + "'}]";
        // The same info goes out twice: as a _getImageData_ event and as the handler's
        // postMessage.
        return new String[]{"javascript:MTJs.dispatchEvent('_getImageData_'," + info + ");",
                createJsPostString(code, info)};
    }
}
