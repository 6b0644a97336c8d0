package com.renvozo.mtcpweb.jsbridge.command.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvozo.library.util.io.FileUtil;
import com.renvozo.mtcpweb.util.ImageUtils;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;

final class OpenCameraCommand$2 extends AsyncTask<Void,Void,String>{

	OpenCameraCommand$2(){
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
			if (!FileUtil.isFileExist(image)) {
				return "";
			}
			image = ImageUtils.compressImage(image, OpenCameraCommand.width, OpenCameraCommand.height);
			String callbackId = OpenCameraCommand.callbackId;
			return JavascriptCommand.createImageBase64JsResult(callbackId, image);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	protected void onImageReady(String imageBase64)
	{
		if (!TextUtils.isEmpty(imageBase64)) {
			command.load(imageBase64);
		}
	}
}
