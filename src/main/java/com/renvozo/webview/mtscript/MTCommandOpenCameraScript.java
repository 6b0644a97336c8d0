/*
 * Lets the page take a photo with the camera and receive its info. execute saves the maximum size
 * and handler code in static fields, then either lets the host's listener take over or checks
 * storage and launches an image-capture intent whose output goes to a newly generated path kept in
 * sImagePath. postImageInfoToH5 later runs an AsyncTask that builds scripts for that path, or for
 * the given uri, and loads them into the web view.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvozo.library.util.storage.SdCardUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.util.HashMap;

public class MTCommandOpenCameraScript extends MTScript {
    public static final int REQUEST_CODE = 680;
    public static final String MT_SCRIPT = "openCamera";

    public static int sMaxWidth;
    public static int sMaxHeight;
    static String sHandlerCode = "0";
    /**
     * Set when the capture intent is built and cleared when the task reads it, so it belongs to a
     * single pending capture.
     */
    public static String sImagePath;


    public MTCommandOpenCameraScript(Activity activity, CommonWebView webview, Uri uri) {
        super(activity, webview, uri);
    }

    private void execute(final Model params) {
        sMaxWidth = params.width;
        sMaxHeight = params.height;

        sHandlerCode = getHandlerCode();

        Activity activity = getActivity();
        if (activity == null) return;

        if (mCommandScriptListener != null) {
            if (mCommandScriptListener.onOpenCamera(activity, toJson(params.data))) {
                return;
            }
        }

        // Without readable and writable storage the camera is not started and no reply is sent
        // from here.
        if (!SdCardUtils.isSdCardReadable() || !SdCardUtils.isSdCardWritable()) {
            Utils.w("MTScript", "无法读写存储卡, 不能启动相机");
            return;
        }

        try {
            sImagePath = FileNameGenerator.generateImageSavePath();
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The output extra tells the camera app where to write, and the grant flags let it
            // read and write the shared uri.
            intent.putExtra("output", FileNameGenerator.getUriForShareOthers(getWebView(), new File(sImagePath)));
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the picture the camera saved (or the one at uri) to the page.
     */
    public static void postImageInfoToH5(CommonWebView webView, Uri uri) {
        CameraImageInfoTask task = new CameraImageInfoTask();
        task.webView = webView;
        // A null uri, or one with an empty path, makes the task fall back to sImagePath.
        task.path = uri == null ? null : uri.getPath();
        task.execute();
    }

    public static String getCurrentHandlerCode() {
        return sHandlerCode;
    }

    @Override
    public boolean isNeedProcessInterval(){
        return true;
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model params) {
                execute(params);
            }
        });

        return true;
    }

    public static class Model implements UnProguard {
        public int height;
        public int width;
        public HashMap data;
    }

    private static final class CameraImageInfoTask extends AsyncTask<Void, Void, String[]> {
        String path;
        CommonWebView webView;

        @Override
        protected String[] doInBackground(Void[] params)
        {
            String imagePath;
            // Reading and then clearing sImagePath means a second call without a uri gets null
            // rather than the same picture again.
            if (TextUtils.isEmpty(path)) {
                imagePath = MTCommandOpenCameraScript.sImagePath;
                MTCommandOpenCameraScript.sImagePath = null;
            } else {
                imagePath = path;
            }

            return MTJavaScriptFactory.createImageInfoJsString(MTCommandOpenCameraScript.sHandlerCode,
                    imagePath, MTCommandOpenCameraScript.sMaxWidth, MTCommandOpenCameraScript.sMaxHeight);
        }

        @Override
        protected void onPostExecute(String[] result) {
            // onPostExecute runs on the UI thread, so the scripts are loaded there in array order.
            for (String script : result) {
                webView.loadUrl(script);
            }
        }
    }
}
