package com.renvozo.webview.mtscript;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;

final class MTCommandOpenCameraScript$1 extends AsyncTask<Void, Void, String[]> {
    String path;
    CommonWebView webView;

    @Override
    protected String[] doInBackground(Void[] params)
    {
        String imagePath;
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
        for (String script : result) {
            webView.loadUrl(script);
        }
    }
}
