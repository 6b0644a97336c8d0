package com.renvozo.webview.mtscript;

import android.os.AsyncTask;

import com.renvozo.webview.core.CommonWebView;

final class MTCommandOpenAlbumScript$1 extends AsyncTask<Void, Void, String[]>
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
        for (String script : result) {
            webView.loadUrl(script);
        }
    }
}
