package com.renvozo.webview.mtscript;

import android.os.AsyncTask;
import android.text.TextUtils;

final class MTCommandOpenCameraScript$1 extends AsyncTask<Void, Void, String[]> {
    String path;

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
    }
}
