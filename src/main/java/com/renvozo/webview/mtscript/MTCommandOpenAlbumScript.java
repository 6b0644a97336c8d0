/*
 * Lets the page pick a photo from the album and receive its info. execute stores the requested
 * maximum size and handler code in static fields, then either lets the host's listener take over
 * or starts a system chooser with REQUEST_CODE. When the activity gets the result,
 * postImageInfoToH5 copies the picked image into the cache, and an AsyncTask builds the scripts
 * from those static fields and loads them into the web view.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.util.HashMap;

public class MTCommandOpenAlbumScript extends MTScript {
    public static final int REQUEST_CODE = 681;
    public static final String MT_SCRIPT = "openPhotoLibrary";

    /**
     * Static because the result arrives in a later, separate call; a second request made before
     * that result overwrites these values for the first.
     */
    static String sHandlerCode = "0";
    static int sMaxHeight;
    static int sMaxWidth;


    public MTCommandOpenAlbumScript(Activity activity, CommonWebView webview, Uri uri) {
        super(activity, webview, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    private void execute(Model params) {
        sMaxHeight = params.height;
        sMaxWidth = params.width;

        sHandlerCode = getHandlerCode();

        Activity activity = getActivity();
        if (activity == null) return;

        // A listener returning true has handled the album itself, so no chooser is shown.
        if (mCommandScriptListener != null) {
            if (mCommandScriptListener.onOpenAlbum(activity, toJson(params.data))) {
                return;
            }
        }

        Intent choice = new Intent(Intent.ACTION_GET_CONTENT);
        choice.addCategory(Intent.CATEGORY_OPENABLE);
        choice.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(choice,
                activity.getString(R.string.meitu_webview_choose_file)), REQUEST_CODE);
    }

    /**
     * Copies the picked picture into the cache and sends its info to the page.
     */
    public static void postImageInfoToH5(CommonWebView webView, Uri uri) {
        AlbumImageInfoTask task = new AlbumImageInfoTask();
        task.webView = webView;
        task.path = Utils.copyToImageCache(webView.getContext(), uri);
        // If the copy yields no path, nothing is sent to the page.
        if (task.path != null) {
            task.execute();
        }
    }

    public static String getCurrentHandlerCode() {
        return sHandlerCode;
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model params) {
                execute(params);
            }
        });

        return true;
    }

    public static class Model implements UnProguard {
        public int height;
        public int width;
        public HashMap data;
    }

    private static final class AlbumImageInfoTask extends AsyncTask<Void, Void, String[]>
    {
        String path;
        CommonWebView webView;
    
        @Override
        protected String[] doInBackground(Void[] params)
        {
            return MTJavaScriptFactory.createImageInfoJsString(MTCommandOpenAlbumScript.sHandlerCode,
                    path, MTCommandOpenAlbumScript.sMaxWidth, MTCommandOpenAlbumScript.sMaxHeight);
        }
    
        @Override
        protected void onPostExecute(String[] result)
        {
            // Each returned string is loaded as a URL on the UI thread, in array order.
            for (String script : result) {
                webView.loadUrl(script);
            }
        }
    }
}
