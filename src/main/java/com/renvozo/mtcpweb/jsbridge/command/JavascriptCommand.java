package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.renvozo.mtcpweb.jsbridge.generator.ScriptGenerator;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.mtscript.MTScript;

import java.io.IOException;
import java.util.HashMap;

/**
 * One command of the JS bridge; handleWork runs when the page sends it, handleEvent when an event it waits for
 * arrives.
 */
public abstract class JavascriptCommand extends MTScript {
    protected Activity mActivity;

    public JavascriptCommand(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
        mActivity = activity;
    }

    public abstract void handleWork();

    public void handleEvent(Object event) {
    }

    @Override
    public boolean execute() {
        handleWork();
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    /** Loads the script into the page. */
    public void load(String script) {
        doJsPostMessage(script);
    }

    /** The result for the page: code 0 and the given values, which go in as they are (quote strings first). */
    protected String getJsPostMessage(HashMap<String, String> data) {
        return ScriptGenerator.buildHandlerScript(getHandlerCode(), data);
    }

    /** Starts intent and hands over its result data when it comes back OK. */
    protected void startForResult(Intent intent, final ActivityResultCallback<Intent> callback) {
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> started = ((ComponentActivity) mActivity).getActivityResultRegistry().register(
                "mtcpweb_" + System.nanoTime(), new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        callback.onActivityResult(result.getData());
                    }
                });
        launcher[0] = started;
        started.launch(intent);
    }

    public static String createImageBase64JsResult(String callbackId, String imagePath) throws IOException {
        return MTJavaScriptFactory.createImageBase64JsString(callbackId, imagePath);
    }
}
