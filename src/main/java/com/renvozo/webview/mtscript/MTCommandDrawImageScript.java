/*
 * Composes a JPEG from several image files for the page. The page sends a canvas size and a list
 * of source and destination rectangles, and the source region of each readable file is drawn,
 * scaled, into its destination. execute checks the white list, reads the parameters and runs
 * drawImage on a new thread. The saved path, or code 110 on failure, is then posted back to the
 * page's handler.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.io.FileUtil;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.util.List;

public class MTCommandDrawImageScript extends MTScript {
    public static final String MT_SCRIPT = "drawImage";

    public MTCommandDrawImageScript(Activity context, CommonWebView webview, Uri uri) {
        super(context, webview, uri);
    }

    /**
     * Runs off the UI thread. Missing or unloadable files are skipped rather than failing the
     * whole call, so a blank canvas can still be saved and returned.
     */
    protected void drawImage(Model params) {
        Bitmap bitmap;
        try {
            // A zero or negative size throws IllegalArgumentException and a huge canvas can
            // exhaust memory; both end the call with code 110 instead of killing the thread.
            bitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), 110));
            return;
        }
        Canvas canvas = new Canvas(bitmap);

        List<Model.DrawImageModel> models = params.data;
        Paint paint = new Paint();
        if (models != null && !models.isEmpty()) {
            for (Model.DrawImageModel model : models) {
                if (!FileUtil.isFileExist(model.url)) continue;
                Bitmap src = BitmapUtils.loadBitmap(model.url);
                if (src == null) continue;

                // Rectangles are built as origin plus size, e.g. sx 10 with swidth 50 gives left
                // 10 and right 60.
                RectF originRectF = new RectF(model.sx, model.sy, model.sx + model.swidth, model.sy + model.sheight);
                RectF targetRectF = new RectF(model.dx, model.dy, model.dx + model.dwidth, model.dy + model.dheight);


                // drawBitmap scales the source region to fill the destination, so a 50x50 region
                // drawn into a 100x100 target is enlarged twice.
                canvas.drawBitmap(src, new Rect((int)originRectF.left, (int)originRectF.top, (int)originRectF.right, (int)originRectF.bottom), targetRectF, paint);

                // Each source is recycled right after drawing, before the next file is loaded.
                BitmapUtils.recycle(src);
            }
        }

        String path = FileNameGenerator.generateImageCachePath();

        boolean isSuccess = BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);

        BitmapUtils.recycle(bitmap);

        String message;
        if (isSuccess) {
            // The reply is a JavaScript object literal with the saved path in single quotes.
            message = "{code: 0, img:'" + path + "'}";
            message = MTJavaScriptFactory.createJsPostString(getHandlerCode(), message);
        } else {
            message = MTJavaScriptFactory.createJsPostString(getHandlerCode(), 110);
        }

        doJsPostMessage(message);
    }

    @Override
    public boolean isNeedProcessInterval(){
        return false;
    }

    @Override
    public boolean execute() {
        if (!isWhiteListHost()) {
            Utils.w("MTScript", "current url is not in WHITE LIST.");
            return true;
        }

        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(final Model params) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        drawImage(params);
                    }
                }, "CommonWebView-MTCommandDrawImageScript-drawImage").start();
            }
        });

        return true;
    }

    public static class Model implements UnProguard {
        public int width;
        public int height;
        public List<DrawImageModel> data;

        public static class DrawImageModel implements UnProguard {
            public String url;
            public int sx;
            public int sy;
            public int swidth;
            public int sheight;
            public int dx;
            public int dy;
            public int dwidth;
            public int dheight;
        }
    }
}
