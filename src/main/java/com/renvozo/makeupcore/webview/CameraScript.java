/*
 * Builds the JavaScript URLs that hand a camera capture back to a web page, shrinking the image
 * first when the page set a size limit. buildCameraResultScripts saves a scaled copy when needed,
 * then describes the image as a one-element array. That array is both dispatched as a
 * _getCameraData_ event and posted to the handler code through buildPostMessageScript.
 * CameraResultTask does this work off the main thread, takes the path from the shared static field
 * when none was given, and loads each script into the web view on the main thread.
 */
package com.renvozo.makeupcore.webview;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.utils.Utils;

/**
 * 构造拍照结果回传给网页的脚本
 */
public class CameraScript extends MTCommandOpenCameraScript {
    static String pendingPath;
    static int maxWidth, maxHeight;
    /**
     * Handler code of the latest camera result; it starts as "0" and is overwritten on every
     * CameraResultTask run.
     */
    static String currentHandlerCode = "0";

    protected CameraScript() {
        super(null, null, null);
    }

    public static String buildPostMessageScript(String code, String data) {
        //noinspection StringBufferReplaceableByString
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:MTJs.postMessage({");
        // code and data are spliced in unquoted, so data must already be a JavaScript literal.
        // Null or empty data becomes an empty string literal: code "3" with null data gives
        // javascript:MTJs.postMessage({handler: 3, data:  '' });.
        sb.append("handler: ").append(code);
        sb.append(", data: ").append(TextUtils.isEmpty(data) ? " '' " : data).append("});");
        return sb.toString();
    }

    public static String[] buildCameraResultScripts(String code, String imagePath,
                                                    int maxWidth, int maxHeight,
                                                    String materialID) {
        // dimension[0] is the width and dimension[1] the height.
        int[] dimension = BitmapUtils.getImageSize(imagePath);
        // A limit of 0 leaves that side unbounded, and ratio stays 1 when neither limit is
        // positive. For example, 4000x3000 with both limits at 1000 gives min(0.25, 0.333) = 0.25,
        // so 1000x750.
        float ratio = 1.0f;
        if ((maxWidth > 0) && (maxHeight == 0)) {
            ratio = (float) maxWidth / (float) dimension[0];
        } else if ((maxHeight > 0) && (maxWidth == 0)) {
            ratio = (float) maxHeight / (float) dimension[1];
        } else if ((maxWidth > 0) && (maxHeight > 0)) {
            ratio = Math.min((float) maxWidth / (float) dimension[0], (float) maxHeight / (float) dimension[1]);
        }

        // The image is only ever shrunk; one already within the limits keeps its path and size.
        if (ratio < 1.0f) {
            Bitmap image = BitmapUtils.loadBitmap(imagePath);
            image = BitmapUtils.scaleBitmap(image, ratio, true);
            // If loading or scaling fails, the original path and dimensions are reported
            // unchanged.
            if (image != null) {
                Utils.d("MTJavaScriptFactory", "scale image from " + dimension[0] + "x" + dimension[1]);
                dimension[0] = image.getWidth();
                dimension[1] = image.getHeight();
                String newDimension = dimension[0] + "x" + dimension[1];
                // The scaled copy is saved as a JPEG beside the original, with the new size as a
                // suffix, for example photo.jpg_1000x750.
                String newImagePath = imagePath + "_" + newDimension;
                BitmapUtils.saveBitmap(image, newImagePath, Bitmap.CompressFormat.JPEG);
                image.recycle();
                imagePath = newImagePath;
                Utils.d("MTJavaScriptFactory", "scale image to " + newDimension);
            }
        }

        String[] rc = new String[2];
        //noinspection StringBufferReplaceableByString
        StringBuilder sb = new StringBuilder();
        sb.append("[{");
        sb.append("width:").append(dimension[0]);
        sb.append(",height:").append(dimension[1]);
        // materialID and the path go inside single quotes without escaping, so neither may contain
        // a single quote.
        sb.append(",materialID:'").append(materialID).append('\'');
        sb.append(",img:'").append(imagePath).append('\'');
        sb.append("}]");
        String cb = sb.toString();
        // rc[0] fires the page event and rc[1] posts the same payload to the handler;
        // onPostExecute loads them in that order.
        rc[0] = "javascript:MTJs.dispatchEvent('_getCameraData_'," + cb + ");";
        rc[1] = buildPostMessageScript(code, cb);
        return rc;
    }

    /**
     * Callers must set webView, plus materialId and optionally imagePath, before execute, because
     * onPostExecute dereferences webView.
     */
    static final class CameraResultTask extends AsyncTask<Void, Void, String[]> {
        String imagePath, materialId;
        CommonWebView webView;

        @Override
        protected String[] doInBackground(Void... params) {
            // An empty imagePath means the path comes from the shared sImagePath, which is cleared
            // so the same capture is not sent twice.
            if (TextUtils.isEmpty(imagePath)) {
                String argPath = CameraScript.sImagePath;
                CameraScript.sImagePath = null;
                imagePath = argPath;
            }
            CameraScript.currentHandlerCode = MTCommandOpenCameraScript.getCurrentHandlerCode();
            return CameraScript.buildCameraResultScripts(
                    CameraScript.currentHandlerCode, imagePath,
                    CameraScript.sMaxWidth, CameraScript.sMaxHeight,
                    materialId);
        }

        @Override
        protected void onPostExecute(String[] scripts) {
            // onPostExecute runs on the main thread, where WebView.loadUrl has to be called.
            for (String script : scripts) {
                webView.loadUrl(script);
            }
        }
    }
}
