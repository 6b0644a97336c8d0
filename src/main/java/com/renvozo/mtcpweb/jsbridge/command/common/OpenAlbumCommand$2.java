package com.renvozo.mtcpweb.jsbridge.command.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvozo.library.util.io.FileUtil;
import com.renvozo.mtcpweb.util.ImageUtils;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;

final class OpenAlbumCommand$2 extends AsyncTask < Void,Void,String > {

	OpenAlbumCommand$2(){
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
			if (!exists) {
				return "";
			}
			image = ImageUtils.compressImage(image, OpenAlbumCommand.width, OpenAlbumCommand.height);
			String callbackId = OpenAlbumCommand.callbackId;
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
