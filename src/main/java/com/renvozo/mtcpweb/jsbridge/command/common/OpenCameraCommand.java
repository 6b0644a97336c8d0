/*
 * Bridge command that takes a photo for the page, compresses it and sends it back as base64.
 * applyModel stores the requested width, height and handler code, plus a freshly generated save
 * path, in static fields, then starts the camera with that path shared as its output URI. When the
 * camera returns, a CameraImageTask starts without a path of its own, so it takes the pending path
 * and clears it, compresses the file in the background and loads the result script on the main
 * thread.
 */
package com.renvozo.mtcpweb.jsbridge.command.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.library.util.io.FileUtil;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.mtcpweb.util.ImageUtils;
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
    /**
     * Set for each capture and cleared by the task that uses it.
     */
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
        // Generated before launch so the camera writes to a known file; the result intent's data
        // is never read.
        pendingPath = FileNameGenerator.generateImageSavePath();
        // The read and write grants let the camera app use the shared output URI.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileNameGenerator.getUriForShareOthers(getWebView(), new File(pendingPath)))
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(capture, data -> {
            CameraImageTask task = new CameraImageTask();
            // imagePath is left unset, so the task falls back to pendingPath.
            task.command = this;
            task.execute();
        });
    }

    public static class Model implements UnProguard {
        public boolean edit;
        public double width;
        public double height;
    }

    private static final class CameraImageTask extends AsyncTask<Void,Void,String>{

    	CameraImageTask(){
    	}

    	@Override
    	protected String doInBackground(Void[] params) {
    		return decodeImage(params);
    	}
    	@Override
    	protected void onPostExecute(String result)
    	{
    		onImageReady(result);
    	}

    	String imagePath;
    	OpenCameraCommand command;
    	protected String decodeImage(Void[] params)
    	{
    		try
    		{
    			String image;
    			// fall back to the path saved on the command, consuming it
    			if (TextUtils.isEmpty(this.imagePath))
    			{
    				image = OpenCameraCommand.pendingPath;
    				OpenCameraCommand.pendingPath = null;
    			}
    			else
    			{
    				image = this.imagePath;
    			}
    			// If the camera wrote no file at that path, the result is empty and nothing is
    			// loaded.
    			if (!FileUtil.isFileExist(image)) {
    				return "";
    			}
    			// Compression uses the static sizes stored by the latest request.
    			image = ImageUtils.compressImage(image, OpenCameraCommand.width, OpenCameraCommand.height);
    			// Read from the static field, so the result is tagged with the latest request's
    			// handler code.
    			String callbackId = OpenCameraCommand.callbackId;
    			return JavascriptCommand.createImageBase64JsResult(callbackId, image);
    		}
    		catch (Exception e)
    		{
    			// Any failure is logged and gives an empty result.
    			e.printStackTrace();
    		}
    		return "";
    	}
    	protected void onImageReady(String imageBase64)
    	{
    		// Empty results are skipped, so a failed capture sends nothing to the page.
    		if (!TextUtils.isEmpty(imageBase64)) {
    			command.load(imageBase64);
    		}
    	}
    }
}
