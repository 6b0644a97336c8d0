package com.renvozo.makeupcore.webview;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;

final class CameraScript$1 extends AsyncTask<Void, Void, String[]> {
    String imagePath, materialId;
    CommonWebView webView;

    @Override
    protected String[] doInBackground(Void... params) {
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
        for (String script : scripts) {
            webView.loadUrl(script);
        }
    }
}
