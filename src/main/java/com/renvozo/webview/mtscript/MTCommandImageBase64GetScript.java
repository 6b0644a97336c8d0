/*
 * Answers the page's getImageBase64 command by reading a picture file and posting it back as
 * base64 through MTJavaScriptFactory. execute reads the pic parameter, then a worker thread
 * resolves the path and sends exactly one reply, either the image or code 110.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.io.FileUtil;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.UnProguard;

public class MTCommandImageBase64GetScript extends MTScript {

    private static final int ERROR_CODE = 110;
    public static final String MT_SCRIPT = "getImageBase64";

    public MTCommandImageBase64GetScript(Activity activity, CommonWebView webview, Uri uri) {
        super(activity, webview, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    private void execute(final Model params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The error reply is prepared first, so an empty path, a missing file or any
                // exception still produces a reply.
                String result = MTJavaScriptFactory.createJsPostString(getHandlerCode(), ERROR_CODE);

                try {
                    String path = params.pic;
                    if (!TextUtils.isEmpty(path)) {
                        if (!FileUtil.isFileExist(path)) {
                            // A name that is not an existing file is retried relative to the H5
                            // module directory returned for an empty module name, e.g. img/a.png
                            // becomes that directory plus /img/a.png.
                            path = MTCommandWebH5Utils.getH5ModularPath("") + "/" + path;
                        }

                        if (FileUtil.isFileExist(path)) {
                            result = MTJavaScriptFactory.createImageBase64JsString(getHandlerCode(), path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                doJsPostMessage(result);
            }
        }, "CommonWebView-MTCommandImageBase64GetScript").start();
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
        public String pic;
    }
}
