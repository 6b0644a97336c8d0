package com.renvozo.makeupcore.webview;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;

final class CameraScript$1 extends AsyncTask<Void, Void, String[]> {
    String imagePath, materialId;

    @Override
    protected String[] doInBackground(Void... params) {
        if (TextUtils.isEmpty(imagePath)) {
            String argPath = CameraScript.pendingPath;
            CameraScript.pendingPath = null;
            imagePath = argPath;
        }
        CameraScript.currentHandlerCode = MTCommandOpenCameraScript.getCurrentHandlerCode();
        return CameraScript.buildCameraResultScripts(
                CameraScript.currentHandlerCode, imagePath,
                CameraScript.maxWidth, CameraScript.maxHeight,
                materialId);
    }

    @Override
    protected void onPostExecute(String[] scripts) {
    }
}
