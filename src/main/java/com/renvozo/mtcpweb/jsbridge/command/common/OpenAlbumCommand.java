/*
 * Bridge command that lets the page pick an image, shrinks it and returns it as base64. applyModel
 * stores the requested width, height and handler code in static fields and starts a content
 * picker. The picker's result copies the chosen image into the image cache and starts an
 * AsyncTask, which compresses the file in the background using those static values and loads the
 * result script on the main thread. Because the values are static, the task reads whatever the
 * latest request stored.
 */
package com.renvozo.mtcpweb.jsbridge.command.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.library.util.io.FileUtil;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.mtcpweb.util.ImageUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

public class OpenAlbumCommand extends JavascriptCommand {

    /**
     * Shared with AlbumImageTask, which reads these static values from its background thread.
     */
    static int width;
    static int height;
    /**
     * Stays "0" until a request sets it.
     */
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
        // Captured now so the result script carries this request's handler code.
        callbackId = getHandlerCode();
        // Any openable image type is accepted.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        startForResult(pick, data -> {
            AlbumImageTask task = new AlbumImageTask();
            // The task keeps the command so that it can load the script when it finishes.
            task.command = this;
            // A null result intent leaves imagePath null; otherwise the picked URI is copied into
            // the image cache first.
            task.imagePath = data == null ? null : Utils.copyToImageCache(mActivity, data.getData());
            task.execute();
        });
    }

    public static class Model implements UnProguard {
        public boolean edit;
        public double width;
        public double height;
    }

    private static final class AlbumImageTask extends AsyncTask < Void,Void,String > {

    	AlbumImageTask(){
    	}

    	@Override
    	protected String doInBackground(Void[] params) {
    		return decodeImage(params);
    	}
    	@Override
    	protected void onPostExecute(String result) {
    		onImageReady(result);
    	}

    	String imagePath;
    	OpenAlbumCommand command;
    	protected String decodeImage(Void[] params){
    		try
    		{
    			String image = this.imagePath;
    			boolean exists = FileUtil.isFileExist(image);
    			// A missing file gives an empty string, which onImageReady skips.
    			if (!exists) {
    				return "";
    			}
    			// The value returned by compressImage replaces image and is what gets encoded.
    			image = ImageUtils.compressImage(image, OpenAlbumCommand.width, OpenAlbumCommand.height);
    			String callbackId = OpenAlbumCommand.callbackId;
    			return JavascriptCommand.createImageBase64JsResult(callbackId, image);
    		}
    		catch (Exception e)
    		{
    			// Any failure is logged and also gives an empty result.
    			e.printStackTrace();
    		}
    		return "";
    	}
    	protected void onImageReady(String imageBase64)
    	{
    		// Only non-empty scripts are loaded, so failures send nothing to the page.
    		if (!TextUtils.isEmpty(imageBase64)) {
    			command.load(imageBase64);
    		}
    	}
    }
}
