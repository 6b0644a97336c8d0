/*
 * Checks how CameraScript turns a photo into the JavaScript sent back to a web page. Both tests
 * write a 7x3 PNG to a temp file as the photo. The first sets MTCommandOpenCameraScript's static
 * path and size limits, runs CameraResultTask against a CommonWebView and polls until the view
 * loads a postMessage URL holding the scaled size. The second calls buildCameraResultScripts
 * directly with a limit larger than the photo.
 */
package com.renvozo.makeupcore.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CameraScriptTest {
    @Test
    public void cameraResultGoesToThePageScaledWithItsMaterial() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MTCommandOpenCameraScript.sImagePath = photo.getPath();
        // Max width 5 with max height 0: the 7x3 photo scales to width 5 and height 3*5/7 (about
        // 2.14), which becomes 2; the expected 5x2 shows that a height of 0 imposes no limit.
        MTCommandOpenCameraScript.sMaxWidth = 5;
        MTCommandOpenCameraScript.sMaxHeight = 0;
        CommonWebView webView = new CommonWebView(Robolectric.buildActivity(Activity.class).setup().get());
        CameraScript.CameraResultTask task = new CameraScript.CameraResultTask();
        task.webView = webView;
        task.materialId = "m1";
        task.execute();
        // The task finishes off the main thread, so this sleeps and idles for up to 100 rounds
        // until the loaded URL contains postMessage; String.valueOf handles a null URL before the
        // first load.
        for (int i = 0; i < 100 && !String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("postMessage"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The scaled copy's path is the photo path with _5x2 appended, and the handler code is
        // read from MTCommandOpenCameraScript.
        String info = "[{width:5,height:2,materialID:'m1',img:'" + photo.getPath() + "_5x2'}]";
        assertEquals("javascript:MTJs.postMessage({handler: " + MTCommandOpenCameraScript.getCurrentHandlerCode() + ", data: " + info + "});",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aLimitLargerThanThePhotoKeepsItsSize() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A limit of 20 exceeds the width of 7, so the size stays 7x3 and the image path is the
        // original file with no suffix; the postMessage is the second script.
        String[] scripts = CameraScript.buildCameraResultScripts("1", photo.getPath(), 20, 0, "m1");
        assertEquals("javascript:MTJs.postMessage({handler: 1, data: [{width:7,height:3,materialID:'m1',img:'" + photo.getPath() + "'}]});",
                scripts[1]);
    }
}
