package com.renvozo.mtcpweb.jsbridge.command.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.UnProguard;

import java.io.File;

public class OpenCameraCommand extends JavascriptCommand {

    static int width;
    static int height;
    static String callbackId = "0";
    static String pendingPath;

    public OpenCameraCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback(MTCommandOpenCameraScript.Model.class) {
            @Override
            public void onReceiveValue(UnProguard value) {
                handleParams((MTCommandOpenCameraScript.Model) value);
            }

            public void handleParams(MTCommandOpenCameraScript.Model model) {
                applyModel(model);
            }
        });
    }

    final void applyModel(MTCommandOpenCameraScript.Model model) {
        width = model.width;
        height = model.height;
        callbackId = getHandlerCode();
        pendingPath = FileNameGenerator.generateImageSavePath();
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileNameGenerator.getUriForShareOthers(getWebView(), new File(pendingPath)))
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(capture, data -> {
            OpenCameraCommand$2 task = new OpenCameraCommand$2();
            task.command = this;
            task.execute();
        });
    }

    public static class Model implements UnProguard {
        public boolean edit;
        public double width;
        public double height;
    }
}
