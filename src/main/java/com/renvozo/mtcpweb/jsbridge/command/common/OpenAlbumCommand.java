package com.renvozo.mtcpweb.jsbridge.command.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

public class OpenAlbumCommand extends JavascriptCommand {

    static int width;
    static int height;
    static String callbackId = "0";

    public OpenAlbumCommand(@NonNull Activity activity, @NonNull CommonWebView webView, @NonNull Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public void handleWork() {
        requestParams(new MTScript.MTScriptParamsCallback(MTCommandOpenAlbumScript.Model.class) {
            @Override
            public void onReceiveValue(UnProguard value) {
                handleParams((MTCommandOpenAlbumScript.Model) value);
            }

            public void handleParams(MTCommandOpenAlbumScript.Model model) {
                applyModel(model);
            }
        });
    }

    final void applyModel(MTCommandOpenAlbumScript.Model model) {
        width = model.width;
        height = model.height;
        callbackId = getHandlerCode();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        startForResult(pick, data -> {
            OpenAlbumCommand$2 task = new OpenAlbumCommand$2();
            task.command = this;
            task.imagePath = data == null ? null : Utils.copyToImageCache(mActivity, data.getData());
            task.execute();
        });
    }

    public static class Model implements UnProguard {
        public boolean edit;
        public double width;
        public double height;
    }
}
