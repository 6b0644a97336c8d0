/*
 * Decodes a base64 image sent by the page and saves it as a JPEG at a newly generated save path,
 * optionally showing a toast with that path. The two public entry points differ only in the toast
 * flag, and the work runs on a new thread.
 */
package com.renvozo.webview.mtscript;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;

public class MTCommandImageBase64SaveScript {
    public static final String NAME = "MTJs:saveToClient";

    private static void save(final String base64Image, final boolean issToast) {
        // Empty input returns at once without starting a thread.
        if (TextUtils.isEmpty(base64Image)) return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the class makes concurrent saves run one after another, so each
                // generates its path and writes its file in turn.
                synchronized (MTCommandImageBase64SaveScript.class) {
                    try {
                        byte[] decodedString = Base64.decode(base64Image, Base64.NO_WRAP);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        // Only a usable bitmap is saved; the log line after this block runs
                        // whenever no exception is thrown.
                        if (BitmapUtils.isAvailable(decodedByte)) {
                            String path = FileNameGenerator.generateImageSavePath();

                            BitmapUtils.saveBitmap(decodedByte, path, Bitmap.CompressFormat.JPEG);
                            Utils.scanFile(path);

                            if (issToast) {
                                String message = BaseApplication.getApplication().getString(R.string.meitu_webview_pic_save_at) + " " + path;
                                Utils.showToast(message);
                            }
                        }

                        Utils.i("MTCommandImageBase64SaveScript", "save image success");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "CommonWebView-MTCommandImageBase64SaveScript").start();
    }


    public static void saveToClient(String base64Image) {
        save(base64Image, false);
    }

    public static void saveToClientWithToast(String base64Image) {
        save(base64Image, true);
    }
}
